/*
 * Holds one section of an article, filled through setters. ArticlesAdapter matches
 * getSectionNumber to row slots 1 to 5 and shows the title, description, note and image; the id,
 * display order and status have no getters.
 */
package com.zallelia.co;

public class ArticleSection {
    private int sectionId;
    /**
     * Int fields default to 0, so a section whose number is never set matches no slot and is never
     * shown.
     */
    private int sectionNumber;
    private String title;
    private String note;
    private String description;
    private String image;
    private int displayOrder;
    private String status;

    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setSectionNumber(int sectionNumber) { this.sectionNumber = sectionNumber; }
    public void setTitle(String title) { this.title = title; }
    public void setNote(String note) { this.note = note; }
    public void setDescription(String description) { this.description = description; }
    public void setImage(String image) { this.image = image; }
    public void setDisplayOrder(int displayOrder) { this.displayOrder = displayOrder; }
    public void setStatus(String status) { this.status = status; }

    public int getSectionNumber() { return sectionNumber; }
    public String getTitle() { return title; }
    public String getNote() { return note; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
