/*
 * Gson maps one payment transaction onto this class. Each @SerializedName ties a snake_case JSON
 * key to a camelCase field, so Gson reads and writes by those keys whatever the Java names are.
 * Every value, including the amount, dates and read flag, is a plain string, and nothing here
 * parses or checks it. A key that is absent from the JSON leaves its field null, and the getters
 * return it unchanged.
 */
package com.soldefen.astradairy.models;

import com.google.gson.annotations.SerializedName;

public class PaymentHistoryModel {

    /**
     * The string in the annotation, not the field name, must match the JSON key. Renaming the
     * field keeps the mapping, but editing the string breaks it.
     */
    @SerializedName("bank_id")
    private String bankId;

    @SerializedName("bank_orderid")
    private String bankOrderid;

    @SerializedName("bank_mid")
    private String bankMid;

    @SerializedName("bank_txnid")
    private String bankTxnid;

    /**
     * The amount stays as text, so a value such as "150.00" keeps its exact digits; any sum or
     * comparison needs the caller to parse it first.
     */
    @SerializedName("bank_paymentamt")
    private String bankPaymentamt;

    @SerializedName("bank_paymentmode")
    private String bankPaymentmode;

    @SerializedName("bank_currency")
    private String bankCurrency;

    /**
     * The transaction date is stored as received, in whatever format the server sends.
     */
    @SerializedName("bank_txndate")
    private String bankTxndate;

    /**
     * Two status values come from separate keys, bank_status and bank_payment_status. Nothing in
     * this class relates or reconciles them.
     */
    @SerializedName("bank_status")
    private String bankStatus;

    /**
     * The response code and message are stored as received and are not interpreted here.
     */
    @SerializedName("bank_respcode")
    private String bankRespcode;

    @SerializedName("bank_respmsg")
    private String bankRespmsg;

    @SerializedName("bank_gatewayname")
    private String bankGatewayname;

    @SerializedName("bank_banktxnid")
    private String bankBanktxnid;

    @SerializedName("bank_bankname")
    private String bankBankname;

    /**
     * The checksum is only carried; no code here computes or verifies it.
     */
    @SerializedName("bank_checksumhash")
    private String bankChecksumhash;

    @SerializedName("bank_customerid")
    private String bankCustomerid;

    /**
     * The read flag is a string rather than a boolean, so callers compare its text instead of
     * testing a truth value.
     */
    @SerializedName("is_bank_notification_read")
    private String isBankNotificationRead;

    @SerializedName("bank_payment_status")
    private String bankPaymentStatus;

    /**
     * The create date comes from its own key, separate from bank_txndate, and nothing here keeps
     * the two consistent.
     */
    @SerializedName("bank_create_date")
    private String bankCreateDate;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankOrderid() {
        return bankOrderid;
    }

    public void setBankOrderid(String bankOrderid) {
        this.bankOrderid = bankOrderid;
    }

    public String getBankMid() {
        return bankMid;
    }

    public void setBankMid(String bankMid) {
        this.bankMid = bankMid;
    }

    public String getBankTxnid() {
        return bankTxnid;
    }

    public void setBankTxnid(String bankTxnid) {
        this.bankTxnid = bankTxnid;
    }

    public String getBankPaymentamt() {
        return bankPaymentamt;
    }

    public void setBankPaymentamt(String bankPaymentamt) {
        this.bankPaymentamt = bankPaymentamt;
    }

    public String getBankPaymentmode() {
        return bankPaymentmode;
    }

    public void setBankPaymentmode(String bankPaymentmode) {
        this.bankPaymentmode = bankPaymentmode;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public String getBankTxndate() {
        return bankTxndate;
    }

    public void setBankTxndate(String bankTxndate) {
        this.bankTxndate = bankTxndate;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankRespcode() {
        return bankRespcode;
    }

    public void setBankRespcode(String bankRespcode) {
        this.bankRespcode = bankRespcode;
    }

    public String getBankRespmsg() {
        return bankRespmsg;
    }

    public void setBankRespmsg(String bankRespmsg) {
        this.bankRespmsg = bankRespmsg;
    }

    public String getBankGatewayname() {
        return bankGatewayname;
    }

    public void setBankGatewayname(String bankGatewayname) {
        this.bankGatewayname = bankGatewayname;
    }

    public String getBankBanktxnid() {
        return bankBanktxnid;
    }

    public void setBankBanktxnid(String bankBanktxnid) {
        this.bankBanktxnid = bankBanktxnid;
    }

    public String getBankBankname() {
        return bankBankname;
    }

    public void setBankBankname(String bankBankname) {
        this.bankBankname = bankBankname;
    }

    public String getBankChecksumhash() {
        return bankChecksumhash;
    }

    public void setBankChecksumhash(String bankChecksumhash) {
        this.bankChecksumhash = bankChecksumhash;
    }

    public String getBankCustomerid() {
        return bankCustomerid;
    }

    public void setBankCustomerid(String bankCustomerid) {
        this.bankCustomerid = bankCustomerid;
    }

    public String getIsBankNotificationRead() {
        return isBankNotificationRead;
    }

    public void setIsBankNotificationRead(String isBankNotificationRead) {
        this.isBankNotificationRead = isBankNotificationRead;
    }

    public String getBankPaymentStatus() {
        return bankPaymentStatus;
    }

    public void setBankPaymentStatus(String bankPaymentStatus) {
        this.bankPaymentStatus = bankPaymentStatus;
    }

    public String getBankCreateDate() {
        return bankCreateDate;
    }

    public void setBankCreateDate(String bankCreateDate) {
        this.bankCreateDate = bankCreateDate;
    }
}
