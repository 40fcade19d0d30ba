/*
 * Holds one referral message set once by the constructor. ReferMessageAdapter shows its title,
 * message and creation time; the id has no getter.
 */
package com.zallelia.co;

public class ReferMessage {
    private int id;
    private String title;
    private String message;
    private String createdAt;

    public ReferMessage(int id, String title, String message, String createdAt) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.createdAt = createdAt;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getCreatedAt() { return createdAt; }
}
