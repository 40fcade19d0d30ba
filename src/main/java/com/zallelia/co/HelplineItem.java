/*
 * Holds one helpline row: its section and subsection names plus up to four entries, each stored as
 * a separate title, link title and link URL field rather than a collection. The title and link
 * fields are set only through the data constructor, while section, subsection and the header flag
 * also have setters. The flag marks rows that stand for a section heading instead of carrying
 * entries.
 */
package com.zallelia.co;

public class HelplineItem {
    private String section;      // Section name
    private String subsection;   // Subsection name
    private String title1;       // First item title
    private String linkTitle1;   // First item link title
    private String linkUrl1;     // First item URL

    /**
     * Slots two to four follow the same title, link title and URL pattern as slot one.
     */
    private String title2;
    private String linkTitle2;
    private String linkUrl2;

    private String title3;
    private String linkTitle3;
    private String linkUrl3;

    private String title4;
    private String linkTitle4;
    private String linkUrl4;

    private boolean isSectionHeader; // To know if this is a section header

    /**
     * Leaves every field null and the header flag false.
     */
    public HelplineItem() {}

    // Constructor for data items
    public HelplineItem(String section, String subsection,
                        String title1, String linkTitle1, String linkUrl1,
                        String title2, String linkTitle2, String linkUrl2,
                        String title3, String linkTitle3, String linkUrl3,
                        String title4, String linkTitle4, String linkUrl4) {
        this.section = section;
        this.subsection = subsection;

        this.title1 = title1;
        this.linkTitle1 = linkTitle1;
        this.linkUrl1 = linkUrl1;

        this.title2 = title2;
        this.linkTitle2 = linkTitle2;
        this.linkUrl2 = linkUrl2;

        this.title3 = title3;
        this.linkTitle3 = linkTitle3;
        this.linkUrl3 = linkUrl3;

        this.title4 = title4;
        this.linkTitle4 = linkTitle4;
        this.linkUrl4 = linkUrl4;

        // Data rows are never headers; this is set explicitly even though false is already the
        // field's default.
        this.isSectionHeader = false;
    }

    // Constructor for section header
    public HelplineItem(String section, boolean isSectionHeader) {
        this.section = section;
        this.isSectionHeader = isSectionHeader;
        this.subsection = "";
    }

    // Getters and setters
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }

    public String getSubsection() { return subsection; }
    public void setSubsection(String subsection) { this.subsection = subsection; }

    public boolean isSectionHeader() { return isSectionHeader; }
    public void setSectionHeader(boolean sectionHeader) { isSectionHeader = sectionHeader; }

    public String getTitle1() { return title1; }
    public String getLinkTitle1() { return linkTitle1; }
    public String getLinkUrl1() { return linkUrl1; }

    public String getTitle2() { return title2; }
    public String getLinkTitle2() { return linkTitle2; }
    public String getLinkUrl2() { return linkUrl2; }

    public String getTitle3() { return title3; }
    public String getLinkTitle3() { return linkTitle3; }
    public String getLinkUrl3() { return linkUrl3; }

    public String getTitle4() { return title4; }
    public String getLinkTitle4() { return linkTitle4; }
    public String getLinkUrl4() { return linkUrl4; }

    @Override
    public String toString() {
        // Leaves out the twelve title and link fields, so a logged item shows only its grouping
        // and header flag.
        return "HelplineItem{" +
                "section='" + section + '\'' +
                ", subsection='" + subsection + '\'' +
                ", isSectionHeader=" + isSectionHeader +
                '}';
    }
}
