/*
 * Holds one withdrawal record and formats it for display. Amounts become a dollar sign plus two
 * decimals in Locale.US, the creation timestamp is reformatted, and the status maps to a label and
 * a hex color string. Fee is always zero and net amount always equals amount, both in the stored
 * fields and in the getters, whatever the source data held.
 */
package com.zallelia.co;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Withdrawal {
    private int id;
    private String withdrawalId;
    private String userId;
    private String binanceId;
    private double amount;
    private double fee;
    private double netAmount;
    private String status;
    private String adminNotes;
    private double userBalanceBefore;
    private double userBalanceAfter;
    private double userPendingWithdrawBefore;
    private double userPendingWithdrawAfter;
    private String createdAt;

    /**
     * No fee or net amount is accepted; both are derived from amount.
     */
    public Withdrawal(int id, String withdrawalId, String userId, String binanceId,
                      double amount, String status, String adminNotes,
                      double userBalanceBefore, double userBalanceAfter,
                      double userPendingWithdrawBefore, double userPendingWithdrawAfter,
                      String createdAt) {
        this.id = id;
        this.withdrawalId = withdrawalId;
        this.userId = userId;
        this.binanceId = binanceId;
        this.amount = amount;
        this.fee = 0.0; // No fee - force 0
        this.netAmount = amount; // Full amount = net amount
        this.status = status;
        this.adminNotes = adminNotes;
        this.userBalanceBefore = userBalanceBefore;
        this.userBalanceAfter = userBalanceAfter;
        this.userPendingWithdrawBefore = userPendingWithdrawBefore;
        this.userPendingWithdrawAfter = userPendingWithdrawAfter;
        this.createdAt = createdAt;
    }

    // Getters
    public int getId() { return id; }
    public String getWithdrawalId() { return withdrawalId; }
    public String getUserId() { return userId; }
    public String getBinanceId() { return binanceId; }
    public double getAmount() { return amount; }
    /**
     * These return values computed from amount, not the fee and netAmount fields.
     */
    public double getFee() { return 0.0; } // No fee
    public double getNetAmount() { return amount; } // Full amount
    public String getStatus() { return status; }
    public String getAdminNotes() { return adminNotes; }
    public double getUserBalanceBefore() { return userBalanceBefore; }
    public double getUserBalanceAfter() { return userBalanceAfter; }
    public double getUserPendingWithdrawBefore() { return userPendingWithdrawBefore; }
    public double getUserPendingWithdrawAfter() { return userPendingWithdrawAfter; }
    public String getCreatedAt() { return createdAt; }

    /**
     * No grouping separator is added: 1234.5 becomes "$1234.50".
     */
    public String getFormattedAmount() {
        return "$" + String.format(Locale.US, "%.2f", amount);
    }

    // No fee is charged
    public String getFormattedFee() {
        return "$0.00"; // Always show $0.00
    }

    // Net amount equals the full amount
    public String getFormattedNetAmount() {
        return "$" + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" text to a 12-hour "MMM dd, yyyy hh:mm a" form. Text that does
     * not parse is returned unchanged. parse reads from the start and ignores trailing characters.
     */
    public String getFormattedDate() {
        try {
            // New formatters are built on each call, so no SimpleDateFormat instance is shared
            // between calls.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
            Date date = inputFormat.parse(createdAt);
            return outputFormat.format(date);
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /**
     * Matching ignores case. Any status other than the four listed gets the default color string.
     */
    public String getStatusColor() {
        switch (status.toLowerCase()) {
            case "approved": return "#28a745";
            case "rejected": return "#dc3545";
            case "pending": return "#ffc107";
            case "completed": return "#17a2b8";
            default: return "#6c757d";
        }
    }

    /**
     * Known statuses are capitalized; any other value is returned exactly as stored.
     */
    public String getStatusText() {
        switch (status.toLowerCase()) {
            case "approved": return "Approved";
            case "rejected": return "Rejected";
            case "pending": return "Pending";
            case "completed": return "Completed";
            default: return status;
        }
    }
}
