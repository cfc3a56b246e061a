/*
 * Holds a shop-info response as nested Serializable beans: a Result with a code and a message, and
 * a Data with a session id and a Shop. The Shop's lists feed the adapters in this document:
 * categories go to ShopHomeCategorysAdapter, coupons to ShopGoodsListCouponAdapter and promotions
 * to ShopInfoGoodsDiscountsListAdapter. Every nested class is a non-static inner class, so each
 * instance keeps a reference to its enclosing instance, and Java serialization writes that
 * enclosing object too. Serializing works only because every enclosing class also implements
 * Serializable.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

public class MyCompanyInfoResult implements Serializable {

    /**
     * Both fields stay null until set, so chains such as getData().getShop().getCoupons() throw
     * NullPointerException on a response that lacks them.
     */
    private Data data;
    private Result result;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    /**
     * This has the same two-string shape as CartListResult.Result, but it is a separate type, so
     * the two cannot be used in place of each other.
     */
    public class Result implements Serializable {
        private String code;
        private String message;

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

    }

    /**
     * The session id sits beside the shop here, just as it does in CartListResult.Data.
     */
    public class Data implements Serializable {
        private String jsessionId;
        private Shop shop;

        public void setJsessionId(String jsessionId) {
            this.jsessionId = jsessionId;
        }

        public String getJsessionId() {
            return jsessionId;
        }

        public void setShop(Shop shop) {
            this.shop = shop;
        }

        public Shop getShop() {
            return shop;
        }

        /**
         * The getters return the stored list objects themselves, so an adapter built from
         * getCoupons(), getPromotions() or getCompanyCategorys() shares those lists with this Shop
         * and sees any in-place changes to them.
         */
        public class Shop implements Serializable {
            private String banner;
            private List<CompanyCategorys> companyCategorys;
            private int companyId;
            private List<Coupons> coupons;
            private String description;
            /**
             * followNum is a long, while isFollow is an int rather than a boolean; nothing here
             * restricts the values isFollow can hold.
             */
            private long followNum;
            private int isFollow;
            private String name;
            /**
             * promotionContents holds plain text lines kept apart from the structured promotions
             * list, and nothing here keeps the two in step.
             */
            private List<String> promotionContents;
            private List<Promotions> promotions;
            private String servicePhone;
            private String url;


            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getBanner() {
                return banner;
            }

            public void setCompanyCategorys(List<CompanyCategorys> companyCategorys) {
                this.companyCategorys = companyCategorys;
            }

            public List<CompanyCategorys> getCompanyCategorys() {
                return companyCategorys;
            }

            public void setCompanyId(int companyId) {
                this.companyId = companyId;
            }

            public int getCompanyId() {
                return companyId;
            }

            public void setCoupons(List<Coupons> coupons) {
                this.coupons = coupons;
            }

            public List<Coupons> getCoupons() {
                return coupons;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }

            public void setFollowNum(long followNum) {
                this.followNum = followNum;
            }

            public long getFollowNum() {
                return followNum;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setPromotionContents(List<String> promotionContents) {
                this.promotionContents = promotionContents;
            }

            public List<String> getPromotionContents() {
                return promotionContents;
            }

            /**
             * setPromotions swaps the reference only, so an adapter already holding the old list
             * keeps showing the old list until it is given the new one.
             */
            public void setPromotions(List<Promotions> promotions) {
                this.promotions = promotions;
            }

            public List<Promotions> getPromotions() {
                return promotions;
            }

            public void setServicePhone(String servicePhone) {
                this.servicePhone = servicePhone;
            }

            public String getServicePhone() {
                return servicePhone;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Amounts here are ints, which ShopInfoGoodsDiscountsListAdapter concatenates directly
             * into its "满 X 减 Y 元" text.
             */
            public class Promotions implements Serializable {
                private int discount;
                private int fullPrice;
                private int id;
                /**
                 * Unlike the other fields, select has package-private access, and it starts false.
                 * ShopInfoGoodsDiscountsListAdapter reads it through isSelect to pick the colour
                 * and background, so a change shows only after the row is re-bound.
                 */
                boolean select;

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public void setDiscount(int discount) {
                    this.discount = discount;
                }

                public int getDiscount() {
                    return discount;
                }

                public void setFullPrice(int fullPrice) {
                    this.fullPrice = fullPrice;
                }

                public int getFullPrice() {
                    return fullPrice;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

            }

            /**
             * ShopHomeCategorysAdapter displays only name from this class.
             */
            public class CompanyCategorys implements Serializable {
                private int id;
                private String name;

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }
            }


            /**
             * ShopGoodsListCouponAdapter passes the double amounts through
             * DoubleUtils.stringDouble. It formats startDate and endDate as yyyy.MM.dd through
             * DateTimeUtil.getDateToString, so both fields must be in whatever unit that helper
             * expects.
             */
            public class Coupons implements Serializable {
                private double discount;
                private long endDate;
                private double fullPrice;
                /**
                 * id is an int here, whereas the coupon id in CartListResult is a long.
                 */
                private int id;
                private long startDate;

                public void setDiscount(double discount) {
                    this.discount = discount;
                }

                public double getDiscount() {
                    return discount;
                }

                public void setEndDate(long endDate) {
                    this.endDate = endDate;
                }

                public long getEndDate() {
                    return endDate;
                }

                public void setFullPrice(double fullPrice) {
                    this.fullPrice = fullPrice;
                }

                public double getFullPrice() {
                    return fullPrice;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

                public void setStartDate(long startDate) {
                    this.startDate = startDate;
                }

                public long getStartDate() {
                    return startDate;
                }
            }
        }
    }
}
