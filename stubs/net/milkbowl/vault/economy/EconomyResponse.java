package net.milkbowl.vault.economy;

/** Stand-in for Vault's answer to a transaction: the amount, the balance after it, and whether it went through. */
public class EconomyResponse {

    public final double amount;
    public final double balance;
    /**
     * Vault holds a ResponseType and error message instead.
     */
    public final boolean success;

    public EconomyResponse(double amount, double balance, boolean success) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
    }
}
