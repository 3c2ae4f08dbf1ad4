/*
 * Holds one assistant's id, name, email, phone and password as strings fixed at construction.
 * AssistantAdapter displays the name, phone and email and passes the id when a delete is tapped.
 */
package com.dorlafen.doctorapp.AssistantRecyclerView;

public class AssistantItems {
    private String assistantId;
    private String assistantName;
    private String assistantMail;
    private String assistantPhone;
    private String assistantPassword;

    /**
     * Mail comes before phone here; both are Strings, so a swapped order still compiles.
     */
    public AssistantItems(String assistantId, String assistantName,
                          String assistantMail, String assistantPhone,
                          String assistantPassword) {
        this.assistantId = assistantId;
        this.assistantName = assistantName;
        this.assistantMail = assistantMail;
        this.assistantPhone = assistantPhone;
        this.assistantPassword = assistantPassword;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public String getAssistantMail() {
        return assistantMail;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public String getAssistantPassword() {
        return assistantPassword;
    }
}
