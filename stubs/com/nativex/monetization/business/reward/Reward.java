// Stand-in for the NativeX SDK's reward.
package com.nativex.monetization.business.reward;

public class Reward
{
    private final String id;
    private final String name;
    private final double amount;

    public Reward(String id, String name, double amount)
    {
        this.id = id;
        this.name = name;
        this.amount = amount;
    }

    public String getRewardId() { return id; }

    public String getRewardName() { return name; }

    public double getAmount() { return amount; }
}
