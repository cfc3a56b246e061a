/*
 * Holds everything one goods page shows: SKU and seller ids, names, brand, norms, price, a default
 * image and image list, promotion texts, a comment count and some comments, the shop's name and
 * service phone, coupons, the spec choices and a follow flag. promotionContents feeds
 * ShopGoodsDiscountsListAdapter one string per chip. SkuList entries keep a select flag on the
 * client, so the page can mark the spec a user picks and read it back from the same list.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class ItemInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int skuId;
        private int companyId;
        private String name;
        private String saleName;
        private String brand;
        private String norms;
        /**
         * This is the item's own price; each SkuList entry carries a separate price field.
         */
        private double price;
        private String defaultImg;
        private List<String> itemImgs;
        private List<String> promotionContents;
        /**
         * commentTotalrows is a separate value; it is not computed from comments.size().
         */
        private int commentTotalrows;
        private List<Comments> comments;
        private CompanyShop companyShop;
        private List<Coupons> coupons;
        private List<SkuList> skuList;
        /**
         * isFollow is an int flag, unlike the boolean select fields that the client sets.
         */
        private int isFollow;

        public int getSkuId() {
            return skuId;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getName() {
            return name;
        }

        public String getSaleName() {
            return saleName;
        }

        public String getBrand() {
            return brand;
        }

        public String getNorms() {
            return norms;
        }

        public double getPrice() {
            return price;
        }

        public String getDefaultImg() {
            return defaultImg;
        }

        public List<String> getItemImgs() {
            return itemImgs;
        }

        public List<String> getPromotionContents() {
            return promotionContents;
        }

        public int getCommentTotalrows() {
            return commentTotalrows;
        }

        public List<Comments> getComments() {
            return comments;
        }

        public CompanyShop getCompanyShop() {
            return companyShop;
        }

        public List<Coupons> getCoupons() {
            return coupons;
        }

        public List<SkuList> getSkuList() {
            return skuList;
        }

        public int getIsFollow() {
            return isFollow;
        }

        /**
         * Comments has the same fields as CommentsResult.Data.Rows but is its own type, so a list
         * of one cannot be passed to code typed for the other unless it is copied.
         */
        public class Comments {
            private int isAnonymous;
            private String accountNo;
            private String headPortrait;
            private String content;
            private long addTime;
            private int isImg;
            private List<String> imgs;
            private int level;
            private int status;
            private String replyContent;
            private float serviceScore;

            public int getIsAnonymous() {
                return isAnonymous;
            }

            public String getAccountNo() {
                return accountNo;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getContent() {
                return content;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getIsImg() {
                return isImg;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public int getLevel() {
                return level;
            }

            public int getStatus() {
                return status;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public float getServiceScore() {
                return serviceScore;
            }
        }

        /**
         * CompanyShop holds only the shop name and service phone; the shop's id comes from
         * companyId instead.
         */
        public class CompanyShop {
            private String name;
            private String servicePhone;

            public String getName() {
                return name;
            }

            public String getServicePhone() {
                return servicePhone;
            }
        }

        /**
         * A coupon pairs a discount with a fullPrice and a startDate to endDate window, all kept
         * as sent. Nothing here compares them with the item price or the current time.
         */
        public class Coupons {
            private int id;
            private double discount;
            private double fullPrice;
            private long startDate;
            private long endDate;

            public int getId() {
                return id;
            }

            public double getDiscount() {
                return discount;
            }

            public double getFullPrice() {
                return fullPrice;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }
        }

        /**
         * select marks the chosen spec on the client.
         */
        public class SkuList {
            private int id;
            private String norms;
            private double price;
            private boolean select;

            public int getId() {
                return id;
            }

            public String getNorms() {
                return norms;
            }

            public double getPrice() {
                return price;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
