package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * One of my appraisals in the list of my publications: title, category, cover, order, payment state,
 * verdict ("truth") and the added services paid with it.
 */
public class PublishJiajiBean {
    private int _id;
    private String title;
    private String cover;
    private String createTime;
    private String orderNo;
    private String orderStyle;
    private String truth;
    private boolean isPay;
    private boolean exhaust;
    private int secondID;
    private String secondName;
    private String className;
    private String classEN;
    private String classIcon;
    private List<AddValuesServiceItems> addValuesServiceItems;

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStyle() {
        return orderStyle;
    }

    public String getTruth() {
        return truth;
    }

    public boolean isIsPay() {
        return isPay;
    }

    public boolean isExhaust() {
        return exhaust;
    }

    public int getSecondID() {
        return secondID;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getClassName() {
        return className;
    }

    public String getClassEN() {
        return classEN;
    }

    public String getClassIcon() {
        return classIcon;
    }

    public List<AddValuesServiceItems> getAddValuesServiceItems() {
        return addValuesServiceItems;
    }

    /**
     * An added service of the appraisal: its id and the service items it stands for.
     */
    public static class AddValuesServiceItems {
        private int _id;
        private List<ServiceItems> serviceItems;

        public int get_id() {
            return _id;
        }

        public List<ServiceItems> getServiceItems() {
            return serviceItems;
        }
    }

    public static class ServiceItems {
        private String name;

        public String getName() {
            return name;
        }
    }
}
