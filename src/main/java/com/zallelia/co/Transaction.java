/*
 * Immutable record of one wallet transaction, built once from its eight fields and then read
 * through getters.
 */
package com.zallelia.co;

import java.io.Serializable;

// Serializable: TransactionFragment receives the tapped transaction in its arguments Bundle.
public class Transaction implements Serializable {
    private int id;
    private String transactionType;
    /**
     * The amount is held as a double, so it carries binary floating-point rounding.
     */
    private double amount;
    private String status;
    private String binanceId;
    private String transactionId;
    private String adminNotes;
    /**
     * Kept as the server's raw text; no parsing or time-zone conversion is done here.
     */
    private String createdAt;

    /**
     * All values are stored exactly as passed, with no checks; a null string argument stays null.
     */
    public Transaction(int id, String transactionType, double amount, String status, String binanceId,
                       String transactionId, String adminNotes, String createdAt) {
        this.id = id;
        this.transactionType = transactionType;
        this.amount = amount;
        this.status = status;
        this.binanceId = binanceId;
        this.transactionId = transactionId;
        this.adminNotes = adminNotes;
        this.createdAt = createdAt;
    }

    public String getTransactionType() { return transactionType; }
    public double getAmount() { return amount; }
    public String getStatus() { return status; }
    public String getTransactionId() { return transactionId; }
    public String getAdminNotes() { return adminNotes; }
    public String getCreatedAt() { return createdAt; }
}
