/*
 * Describes one validation rule result for a field: the rule id, the rule name, the default
 * message and an integer type. toString prints all four.
 */
package com.galnevan.library.data;

public class CheckResultItem {
    private String RuleId;
    private String RuleName;
    private String DefaultMessage;
    /**
     * A plain int whose values are not defined in this class; it is 0 until set.
     */
    private int Type;

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public String getRuleName() {
        return RuleName;
    }

    public void setRuleName(String ruleName) {
        RuleName = ruleName;
    }

    public String getDefaultMessage() {
        return DefaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        DefaultMessage = defaultMessage;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "CheckResultItem{" +
                "RuleId='" + RuleId + '\'' +
                ", RuleName='" + RuleName + '\'' +
                ", DefaultMessage='" + DefaultMessage + '\'' +
                ", Type=" + Type +
                '}';
    }
}
