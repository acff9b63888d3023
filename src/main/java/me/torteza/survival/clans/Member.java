package me.torteza.survival.clans;

/**
 * One clan member, by player name.
 */
public class Member {
    
    /**
     * There is no setter, so the name stays as it was passed in.
     */
    private String name;
    
    public Member(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
}
