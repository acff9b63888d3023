package host;

import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

/** Stand-in economy that the console's stand-in Vault registers: a balance per player name, really checked and taken. */
class StandInEconomy implements Economy {

    final Map<String, Double> balances;

    StandInEconomy(Map<String, Double> balances) { this.balances = balances; }

    double getBalance(String playerName) { return balances.getOrDefault(playerName.toLowerCase(), 0.0); }

    @Override
    public boolean has(String playerName, double amount) { return getBalance(playerName) >= amount; }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        if (!has(playerName, amount)) {
            return new EconomyResponse(amount, getBalance(playerName), false);
        }
        balances.put(playerName.toLowerCase(), getBalance(playerName) - amount);
        return new EconomyResponse(amount, getBalance(playerName), true);
    }

    @Override
    public String currencyNameSingular() { return "монета"; }
}
