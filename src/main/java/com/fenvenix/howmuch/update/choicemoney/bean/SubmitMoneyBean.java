package com.fenvenix.howmuch.update.choicemoney.bean;

import java.util.List;

/**
 * The charge settings of a category: the charge types shown on top and the add-on services.
 */
public class SubmitMoneyBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    /**
     * One charge type or add-on: its key (title and type), prices, description, and the picked flags.
     */
    public static class Items {
        private int _id;
        private String title;
        private String type;
        private int price;
        private int money;
        private int originalMoney;
        private Description description;
        private boolean selected;
        private boolean checked;
        private boolean chosen;
        private boolean top;
        private boolean visible;
        private int quantity;
        private List<SubItem> subItems;
        private List<ServiceItem> serviceItems;

        public int get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public int getPrice() {
            return price;
        }

        public int getMoney() {
            return money;
        }

        public int getOriginalMoney() {
            return originalMoney;
        }

        public Description getDescription() {
            return description;
        }

        public boolean getSelected() {
            return selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChosen() {
            return chosen;
        }

        public boolean isTop() {
            return top;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public int getQuantity() {
            return quantity;
        }

        public List<SubItem> getSubItems() {
            return subItems;
        }

        public List<ServiceItem> getServiceItems() {
            return serviceItems;
        }

        public static class Description {
            private String content;

            public String getContent() {
                return content;
            }
        }

        public static class SubItem {
            private String note;

            public String getNote() {
                return note;
            }
        }

        public static class ServiceItem {
            private String note;
            private String hint;
            private String label;

            public String getNote() {
                return note;
            }

            public String getHint() {
                return hint;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
