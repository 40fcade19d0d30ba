/*
 * Holds one article as mutable fields filled through setters. Its sections are a list that
 * ArticlesAdapter searches by section number. Only the title, the two contacts and the sections
 * have getters.
 */
package com.zallelia.co;

import java.util.ArrayList;
import java.util.List;

public class Article {
    private int id;
    private String mainTitle;
    private String contact;
    private String contact1;
    private String status;
    private String createdAt;
    private String updatedAt;
    /**
     * Starts as an empty list, so a reader can loop over getSections without a null check unless
     * setSections is later given null.
     */
    private List<ArticleSection> sections = new ArrayList<>();

    public void setId(int id) { this.id = id; }
    public void setMainTitle(String mainTitle) { this.mainTitle = mainTitle; }
    public void setContact(String contact) { this.contact = contact; }
    public void setContact1(String contact1) { this.contact1 = contact1; }
    public void setStatus(String status) { this.status = status; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public void setSections(List<ArticleSection> sections) { this.sections = sections; }

    public String getMainTitle() { return mainTitle; }
    public String getContact() { return contact; }
    public String getContact1() { return contact1; }
    public List<ArticleSection> getSections() { return sections; }
}
