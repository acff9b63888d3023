package net.milkbowl.vault.economy;

/** Stand-in for Vault's economy service. */
public interface Economy {

    boolean has(String playerName, double amount);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    String currencyNameSingular();
}
