/*
 * Models the reply of a content search as Gson-mapped fields: paging and status numbers, related
 * words, a list of SearchResult entries and one DataObject. Each of the three types can be filled
 * by Gson, by setters or by its own builder. ContentSearchResponse's public constructor gives
 * empty lists and a blank DataObject, while its builder leaves those fields null unless they are
 * set. SearchResult implements Comparable on its string rank, so a results list can be sorted with
 * the standard collection sort. Equality and hashing compare field values, but for SearchResult
 * and DataObject they leave detailId out.
 */
package com.huawei.fastapp.app.contentsearch.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The int fields start at 0 and the String fields at null; only the two lists and dataObject get
 * values in the no-arg constructor.
 */
public class ContentSearchResponse {
    @SerializedName("blockDesc")
    private String blockDesc;
    /**
     * A plain list of strings, delivered as a JSON array under "relatedWords".
     */
    @SerializedName("relatedWords")
    private List<String> relatedWords;
    /**
     * Stays 0 when the JSON has no "totalPages" key and the object came from the no-arg
     * constructor.
     */
    @SerializedName("totalPages")
    private int totalPages;
    /**
     * The code is stored as received; nothing in this class interprets its value.
     */
    @SerializedName("rtnCode")
    private int rtnCode;
    @SerializedName("desc")
    private String desc;
    /**
     * Held separately from results, so it need not equal results.size().
     */
    @SerializedName("count")
    private int count;
    @SerializedName("results")
    private List<SearchResult> results;
    /**
     * A single nested object, not a list, unlike results.
     */
    @SerializedName("dataObject")
    private DataObject dataObject;

    /**
     * Gson keeps these values for any key missing from the JSON, so results and relatedWords are
     * empty rather than null unless the JSON has an explicit null or a setter stores one.
     */
    public ContentSearchResponse() {
        relatedWords = new LinkedList<>();
        results = new LinkedList<>();
        dataObject = new DataObject();
    }

    /**
     * Copies the builder's references as they are; unlike the public constructor, nothing is
     * defaulted here, so unset lists and dataObject stay null.
     */
    private ContentSearchResponse(ContentSearchResponseBuilder builder) {
        this.blockDesc = builder.blockDesc;
        this.relatedWords = builder.relatedWords;
        this.totalPages = builder.totalPages;
        this.rtnCode = builder.rtnCode;
        this.desc = builder.desc;
        this.count = builder.count;
        this.results = builder.results;
        this.dataObject = builder.dataObject;
    }

    /**
     * The builder's constructor is private, so this is the way to get one.
     */
    public static ContentSearchResponseBuilder builder() {
        return new ContentSearchResponseBuilder();
    }

    public String getBlockDesc() {
        return blockDesc;
    }

    public void setBlockDesc(String blockDesc) {
        this.blockDesc = blockDesc;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this
     * response.
     */
    public List<String> getRelatedWords() {
        return relatedWords;
    }

    public void setRelatedWords(List<String> relatedWords) {
        this.relatedWords = relatedWords;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the given list itself; a null argument makes getResults return null.
     */
    public void setResults(List<SearchResult> results) {
        this.results = results;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Each entry in results and the dataObject print through their own toString, so the output
     * nests every field.
     */
    @Override
    public String toString() {
        return "ContentSearchResponse{"
                + "blockDesc='" + blockDesc + '\''
                + ", relatedWords=" + relatedWords
                + ", totalPages=" + totalPages
                + ", rtnCode=" + rtnCode
                + ", desc='" + desc + '\''
                + ", count=" + count
                + ", results=" + results
                + ", dataObject=" + dataObject
                + '}';
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, keeping equal responses at equal hashes.
        return Objects.hash(blockDesc, relatedWords, totalPages, rtnCode, desc, count, results, dataObject);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so subclass instances are never equal to a plain response.
        if (obj == null || ContentSearchResponse.class != obj.getClass()) {
            return false;
        }
        ContentSearchResponse response = (ContentSearchResponse) obj;
        // List comparison follows element order and uses SearchResult.equals per entry, so the
        // same results in a different order make the responses unequal.
        return this.totalPages == response.totalPages
                && this.rtnCode == response.rtnCode
                && this.count == response.count
                && Objects.equals(this.blockDesc, response.blockDesc)
                && Objects.equals(this.relatedWords, response.relatedWords)
                && Objects.equals(this.desc, response.desc)
                && Objects.equals(this.results, response.results)
                && Objects.equals(this.dataObject, response.dataObject);
    }

    /**
     * Unlike the request builder, this one sets no defaults: every field is null or 0 until its
     * withX method is called.
     */
    public static final class ContentSearchResponseBuilder {
        private String blockDesc;
        private List<String> relatedWords;
        private int totalPages;
        private int rtnCode;
        private String desc;
        private int count;
        private List<SearchResult> results;
        private DataObject dataObject;

        /**
         * Private, so builders come only from ContentSearchResponse.builder().
         */
        private ContentSearchResponseBuilder() {
        }

        public ContentSearchResponseBuilder withBlockDesc(String blockDesc) {
            this.blockDesc = blockDesc;
            return this;
        }

        public ContentSearchResponseBuilder withRelatedWords(List<String> relatedWords) {
            this.relatedWords = relatedWords;
            return this;
        }

        public ContentSearchResponseBuilder withTotalPages(int totalPages) {
            this.totalPages = totalPages;
            return this;
        }

        public ContentSearchResponseBuilder withRtnCode(int rtnCode) {
            this.rtnCode = rtnCode;
            return this;
        }

        public ContentSearchResponseBuilder withDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ContentSearchResponseBuilder withCount(int count) {
            this.count = count;
            return this;
        }

        public ContentSearchResponseBuilder withResults(List<SearchResult> results) {
            this.results = results;
            return this;
        }

        public ContentSearchResponseBuilder withDataObject(DataObject dataObject) {
            this.dataObject = dataObject;
            return this;
        }

        /**
         * Each call makes a new response that shares this builder's lists and DataObject by
         * reference.
         */
        public ContentSearchResponse build() {
            return new ContentSearchResponse(this);
        }
    }

    /**
     * One search hit; all 23 fields are Strings, and the natural ordering used by sorts comes from
     * compareTo on rank.
     */
    public static class SearchResult implements Comparable<SearchResult> {
        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;
        @SerializedName("abilityId")
        private String abilityId;
        @SerializedName("abilityName")
        private String abilityName;
        @SerializedName("appId")
        private String appId;
        @SerializedName("actionId")
        private String actionId;
        @SerializedName("abilityBrief")
        private String abilityBrief;
        @SerializedName("abilityDescription")
        private String abilityDescription;
        @SerializedName("abilityImageUrl")
        private String abilityImageUrl;
        @SerializedName("abilityImageIntegritySign")
        private String abilityImageIntegritySign;
        @SerializedName("appName")
        private String appName;
        @SerializedName("appIcon")
        private String appIcon;
        @SerializedName("appPkgName")
        private String appPkgName;
        @SerializedName("appVersionCode")
        private String appVersionCode;
        @SerializedName("abilityContent")
        private String abilityContent;
        /**
         * Kept as a String, so ordering by rank is textual, not numeric.
         */
        @SerializedName("rank")
        private String rank;
        @SerializedName("cardTemplateUrl")
        private String cardTemplateUrl;
        /**
         * The JSON key spells "integritySign" with a lower-case i, unlike
         * abilityImageIntegritySign's key; Gson reads and writes the annotated key, so renaming
         * the field leaves the key unchanged.
         */
        @SerializedName("cardTemplateintegritySign")
        private String cardTemplateIntegritySign;
        @SerializedName("linkAppInfo")
        private String linkAppInfo;
        @SerializedName("abilityUrl")
        private String abilityUrl;
        @SerializedName("dataType")
        private String dataType;
        @SerializedName("parameter")
        private String parameter;
        @SerializedName("detailId")
        private String detailId;

        /**
         * Its matching setter appears further down with the other setters.
         */
        public String getLinkAppInfo() {
            return linkAppInfo;
        }

        /**
         * Fills every field through its setter, so instances built in code come only from
         * SearchResultBuilder.
         */
        private SearchResult(SearchResultBuilder builder) {
            this.setId(builder.id);
            this.setType(builder.type);
            this.setAbilityId(builder.abilityId);
            this.setAbilityName(builder.abilityName);
            this.setAppId(builder.appId);
            this.setActionId(builder.actionId);
            this.setAbilityBrief(builder.abilityBrief);
            this.setAbilityDescription(builder.abilityDescription);
            this.setAbilityImageUrl(builder.abilityImageUrl);
            this.setAbilityImageIntegritySign(builder.abilityImageIntegritySign);
            this.setAppName(builder.appName);
            this.setAppIcon(builder.appIcon);
            this.setAppPkgName(builder.appPkgName);
            this.setAppVersionCode(builder.appVersionCode);
            this.setAbilityContent(builder.abilityContent);
            this.setRank(builder.rank);
            this.setCardTemplateUrl(builder.cardTemplateUrl);
            this.setCardTemplateIntegritySign(builder.cardTemplateIntegritySign);
            this.setLinkAppInfo(builder.linkAppInfo);
            this.setAbilityUrl(builder.abilityUrl);
            this.setDataType(builder.dataType);
            this.setParameter(builder.parameter);
            this.setDetailId(builder.detailId);
        }

        /**
         * Same as calling new SearchResultBuilder(), since that constructor is also public.
         */
        public static SearchResultBuilder builder() {
            return new SearchResultBuilder();
        }

        /**
         * Starts with every field null, and build() copies whatever was set, so omitted fields
         * remain null in the result.
         */
        public static final class SearchResultBuilder {
            private String id;
            private String type;
            private String abilityId;
            private String abilityName;
            private String appId;
            private String actionId;
            private String abilityBrief;
            private String abilityDescription;
            private String abilityImageUrl;
            private String abilityImageIntegritySign;
            private String appName;
            private String appIcon;
            private String appPkgName;
            private String appVersionCode;
            private String abilityContent;
            private String rank;
            private String cardTemplateUrl;
            private String cardTemplateIntegritySign;
            private String linkAppInfo;
            private String abilityUrl;
            private String dataType;
            private String parameter;
            private String detailId;

            /**
             * Public, unlike the builders of the outer types, so it can also be created directly.
             */
            public SearchResultBuilder() {
            }

            public SearchResultBuilder withId(String id) {
                this.id = id;
                return this;
            }

            public SearchResultBuilder withType(String type) {
                this.type = type;
                return this;
            }

            public SearchResultBuilder withAbilityId(String abilityId) {
                this.abilityId = abilityId;
                return this;
            }

            public SearchResultBuilder withAbilityName(String abilityName) {
                this.abilityName = abilityName;
                return this;
            }

            public SearchResultBuilder withAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public SearchResultBuilder withActionId(String actionId) {
                this.actionId = actionId;
                return this;
            }

            public SearchResultBuilder withAbilityBrief(String abilityBrief) {
                this.abilityBrief = abilityBrief;
                return this;
            }

            public SearchResultBuilder withAbilityDescription(String abilityDescription) {
                this.abilityDescription = abilityDescription;
                return this;
            }

            public SearchResultBuilder withAbilityImageUrl(String abilityImageUrl) {
                this.abilityImageUrl = abilityImageUrl;
                return this;
            }

            public SearchResultBuilder withAbilityImageIntegritySign(String abilityImageIntegritySign) {
                this.abilityImageIntegritySign = abilityImageIntegritySign;
                return this;
            }

            public SearchResultBuilder withAppName(String appName) {
                this.appName = appName;
                return this;
            }

            public SearchResultBuilder withAppIcon(String appIcon) {
                this.appIcon = appIcon;
                return this;
            }

            public SearchResultBuilder withAppPkgName(String appPkgName) {
                this.appPkgName = appPkgName;
                return this;
            }

            public SearchResultBuilder withAppVersionCode(String appVersionCode) {
                this.appVersionCode = appVersionCode;
                return this;
            }

            public SearchResultBuilder withAbilityContent(String abilityContent) {
                this.abilityContent = abilityContent;
                return this;
            }

            public SearchResultBuilder withRank(String rank) {
                this.rank = rank;
                return this;
            }

            public SearchResultBuilder withCardTemplateUrl(String cardTemplateUrl) {
                this.cardTemplateUrl = cardTemplateUrl;
                return this;
            }

            public SearchResultBuilder withCardTemplateIntegritySign(String cardTemplateIntegritySign) {
                this.cardTemplateIntegritySign = cardTemplateIntegritySign;
                return this;
            }

            public SearchResultBuilder withLinkAppInfo(String linkAppInfo) {
                this.linkAppInfo = linkAppInfo;
                return this;
            }

            public SearchResultBuilder withAbilityUrl(String abilityUrl) {
                this.abilityUrl = abilityUrl;
                return this;
            }

            public SearchResultBuilder withDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public SearchResultBuilder withParameter(String parameter) {
                this.parameter = parameter;
                return this;
            }

            public SearchResultBuilder withDetailId(String detailId) {
                this.detailId = detailId;
                return this;
            }

            /**
             * Each call returns a new SearchResult holding the builder's current values; later
             * withX calls do not affect results already built.
             */
            public SearchResult build() {
                return new SearchResult(this);
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAbilityId() {
            return abilityId;
        }

        public void setAbilityId(String abilityId) {
            this.abilityId = abilityId;
        }

        public String getAbilityName() {
            return abilityName;
        }

        public void setAbilityName(String abilityName) {
            this.abilityName = abilityName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public String getAbilityBrief() {
            return abilityBrief;
        }

        public void setAbilityBrief(String abilityBrief) {
            this.abilityBrief = abilityBrief;
        }

        public String getAbilityDescription() {
            return abilityDescription;
        }

        public void setAbilityDescription(String abilityDescription) {
            this.abilityDescription = abilityDescription;
        }

        public String getAbilityImageUrl() {
            return abilityImageUrl;
        }

        public void setAbilityImageUrl(String abilityImageUrl) {
            this.abilityImageUrl = abilityImageUrl;
        }

        public String getAbilityImageIntegritySign() {
            return abilityImageIntegritySign;
        }

        public void setAbilityImageIntegritySign(String abilityImageIntegritySign) {
            this.abilityImageIntegritySign = abilityImageIntegritySign;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getAppPkgName() {
            return appPkgName;
        }

        public void setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        public String getAbilityContent() {
            return abilityContent;
        }

        public void setAbilityContent(String abilityContent) {
            this.abilityContent = abilityContent;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getCardTemplateUrl() {
            return cardTemplateUrl;
        }

        public void setCardTemplateUrl(String cardTemplateUrl) {
            this.cardTemplateUrl = cardTemplateUrl;
        }

        public String getCardTemplateIntegritySign() {
            return cardTemplateIntegritySign;
        }

        public void setCardTemplateIntegritySign(String cardTemplateIntegritySign) {
            this.cardTemplateIntegritySign = cardTemplateIntegritySign;
        }

        public void setLinkAppInfo(String linkAppInfo) {
            this.linkAppInfo = linkAppInfo;
        }

        public String getAbilityUrl() {
            return abilityUrl;
        }

        public void setAbilityUrl(String abilityUrl) {
            this.abilityUrl = abilityUrl;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        /**
         * Labelled "Result" and printed with the lower-case key spelling; detailId is not printed.
         */
        @Override
        public String toString() {
            return "Result{"
                    + "id='" + id + '\''
                    + ", type='" + type + '\''
                    + ", abilityId='" + abilityId + '\''
                    + ", abilityName='" + abilityName + '\''
                    + ", appId='" + appId + '\''
                    + ", actionId='" + actionId + '\''
                    + ", abilityBrief='" + abilityBrief + '\''
                    + ", abilityDescription='" + abilityDescription + '\''
                    + ", abilityImageUrl='" + abilityImageUrl + '\''
                    + ", abilityImageIntegritySign='" + abilityImageIntegritySign + '\''
                    + ", appName='" + appName + '\''
                    + ", appIcon='" + appIcon + '\''
                    + ", appPkgName='" + appPkgName + '\''
                    + ", appVersionCode='" + appVersionCode + '\''
                    + ", abilityContent='" + abilityContent + '\''
                    + ", rank='" + rank + '\''
                    + ", cardTemplateUrl='" + cardTemplateUrl + '\''
                    + ", cardTemplateintegritySign='" + cardTemplateIntegritySign + '\''
                    + ", linkAppInfo='" + linkAppInfo + '\''
                    + ", abilityUrl='" + abilityUrl + '\''
                    + ", dataType='" + dataType + '\''
                    + ", parameter='" + parameter + '\''
                    + '}';
        }

        @Override
        public int hashCode() {
            // Hashes 22 of the 23 fields, every one except detailId, the same set equals compares.
            return Objects.hash(id, type, abilityId, abilityName, appId, actionId, abilityBrief,
                    abilityDescription, abilityImageUrl, abilityImageIntegritySign, appName, appIcon, appPkgName,
                    appVersionCode, abilityContent, rank, cardTemplateUrl, cardTemplateIntegritySign, linkAppInfo,
                    abilityUrl, dataType, parameter);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Exact class match, so no subclass instance counts as equal.
            if (obj == null || SearchResult.class != obj.getClass()) {
                return false;
            }
            SearchResult result = (SearchResult) obj;
            // Two results that differ only in detailId are equal here.
            return Objects.equals(this.id, result.id)
                    && Objects.equals(this.type, result.type)
                    && Objects.equals(this.abilityId, result.abilityId)
                    && Objects.equals(this.abilityName, result.abilityName)
                    && Objects.equals(this.appId, result.appId)
                    && Objects.equals(this.actionId, result.actionId)
                    && Objects.equals(this.abilityBrief, result.abilityBrief)
                    && Objects.equals(this.abilityDescription, result.abilityDescription)
                    && Objects.equals(this.abilityImageUrl, result.abilityImageUrl)
                    && Objects.equals(this.abilityImageIntegritySign, result.abilityImageIntegritySign)
                    && Objects.equals(this.appName, result.appName)
                    && Objects.equals(this.appIcon, result.appIcon)
                    && Objects.equals(this.appPkgName, result.appPkgName)
                    && Objects.equals(this.appVersionCode, result.appVersionCode)
                    && Objects.equals(this.abilityContent, result.abilityContent)
                    && Objects.equals(this.rank, result.rank)
                    && Objects.equals(this.cardTemplateUrl, result.cardTemplateUrl)
                    && Objects.equals(this.cardTemplateIntegritySign, result.cardTemplateIntegritySign)
                    && Objects.equals(this.linkAppInfo, result.linkAppInfo)
                    && Objects.equals(this.abilityUrl, result.abilityUrl)
                    && Objects.equals(this.dataType, result.dataType)
                    && Objects.equals(this.parameter, result.parameter);
        }

        /**
         * Sorting a list of results with the standard sort uses this ordering, from the smallest
         * rank string to the largest.
         */
        @Override
        public int compareTo(SearchResult result) {
            // When either rank is null the pair counts as equal, which also avoids calling
            // compareTo on null.
            if (this.getRank() == null || result.getRank() == null) {
                return 0;
            }
            // String order compares character by character, so rank "10" sorts before "9" because
            // '1' is less than '9', and "2" sorts after "10".
            return this.getRank().compareTo(result.getRank());
        }
    }

    /**
     * The single "dataObject" block of a response, with eight String fields.
     */
    public static class DataObject {
        @SerializedName("categoryId")
        private String categoryId;
        @SerializedName("appId")
        private String appId;
        @SerializedName("appName")
        private String appName;
        @SerializedName("appIcon")
        private String appIcon;
        @SerializedName("templateUrl")
        private String templateUrl;
        @SerializedName("templateIntegritySign")
        private String templateIntegritySign;
        @SerializedName("value")
        private String value;
        @SerializedName("detailId")
        private String detailId;

        /**
         * Leaves every field null; ContentSearchResponse's no-arg constructor uses it to give a
         * non-null but blank dataObject.
         */
        public DataObject() {
        }

        /**
         * Fills each field through its setter from the builder's values.
         */
        private DataObject(DataObjectBuilder builder) {
            this.setCategoryId(builder.categoryId);
            this.setAppId(builder.appId);
            this.setAppName(builder.appName);
            this.setAppIcon(builder.appIcon);
            this.setTemplateUrl(builder.templateUrl);
            this.setTemplateIntegritySign(builder.templateIntegritySign);
            this.setValue(builder.value);
            this.setDetailId(builder.detailId);
        }

        /**
         * Same as new DataObjectBuilder(), whose constructor is also public.
         */
        public static DataObjectBuilder builder() {
            return new DataObjectBuilder();
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }

        public void setTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
        }

        public String getTemplateIntegritySign() {
            return templateIntegritySign;
        }

        public void setTemplateIntegritySign(String templateIntegritySign) {
            this.templateIntegritySign = templateIntegritySign;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        /**
         * Prints seven fields; detailId is left out.
         */
        @Override
        public String toString() {
            return "DataObject{"
                    + "categoryId='" + categoryId + '\''
                    + ", appId='" + appId + '\''
                    + ", appName='" + appName + '\''
                    + ", appIcon='" + appIcon + '\''
                    + ", templateUrl='" + templateUrl + '\''
                    + ", templateIntegritySign='" + templateIntegritySign + '\''
                    + ", value='" + value + '\''
                    + '}';
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields equals compares, without detailId.
            return Objects.hash(categoryId, appId, appName, appIcon, templateUrl, templateIntegritySign, value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || DataObject.class != obj.getClass()) {
                return false;
            }
            DataObject dataObject = (DataObject) obj;
            // Two objects differing only in detailId are equal.
            return Objects.equals(this.categoryId, dataObject.categoryId)
                    && Objects.equals(this.appId, dataObject.appId)
                    && Objects.equals(this.appName, dataObject.appName)
                    && Objects.equals(this.appIcon, dataObject.appIcon)
                    && Objects.equals(this.templateUrl, dataObject.templateUrl)
                    && Objects.equals(this.templateIntegritySign, dataObject.templateIntegritySign)
                    && Objects.equals(this.value, dataObject.value);
        }

        /**
         * No defaults: fields stay null unless their withX method is called.
         */
        public static final class DataObjectBuilder {
            private String categoryId;
            private String appId;
            private String appName;
            private String appIcon;
            private String templateUrl;
            private String templateIntegritySign;
            private String value;
            private String detailId;

            public DataObjectBuilder() {
            }

            public DataObjectBuilder withCategoryId(String categoryId) {
                this.categoryId = categoryId;
                return this;
            }

            public DataObjectBuilder withAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public DataObjectBuilder withAppName(String appName) {
                this.appName = appName;
                return this;
            }

            public DataObjectBuilder withAppIcon(String appIcon) {
                this.appIcon = appIcon;
                return this;
            }

            public DataObjectBuilder withTemplateUrl(String templateUrl) {
                this.templateUrl = templateUrl;
                return this;
            }

            public DataObjectBuilder withTemplateIntegritySign(String templateIntegritySign) {
                this.templateIntegritySign = templateIntegritySign;
                return this;
            }

            public DataObjectBuilder withValue(String value) {
                this.value = value;
                return this;
            }

            public DataObjectBuilder withDetailId(String detailId) {
                this.detailId = detailId;
                return this;
            }

            /**
             * Each call returns a new DataObject with the builder's current values.
             */
            public DataObject build() {
                return new DataObject(this);
            }
        }
    }
}
