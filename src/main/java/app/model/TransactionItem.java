/*
 * Holds one history row as raw strings filled in through setters, with no parsing or checks, so
 * amounts, states and times stay exactly as the setters received them.
 */
package app.model;

/**
 * One history entry, every field as the server sent it.
 */
public class TransactionItem {

    public String summary;
    public String deduction;
    public String balance;
    public String status;
    public String timestamp;
    /**
     * The two refund flags and tranId have setters but no getters in this class, so reading them
     * back means using the public fields directly.
     */
    public String isRefundRequest;
    public String isRefundProcessed;
    public String tranId;

    public String getSummary() {
        return summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
