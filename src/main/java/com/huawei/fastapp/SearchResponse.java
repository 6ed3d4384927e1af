/*
 * Gson-mapped model for a search reply: page counts, a return code, related words, a list of
 * SearchResult entries and one DataObject, each key bound by @SerializedName. Objects come either
 * from Gson or a public no-arg constructor, or from the builders reached through newBuilder, which
 * copy builder fields into a new object one by one. The two routes give different defaults: a
 * no-arg SearchResponse starts with empty lists and an empty DataObject, while a built one keeps
 * null for anything not set. Lists and nested objects are passed by reference throughout and never
 * copied, so changing a list handed to a setter or builder, or one returned by a getter, shows in
 * every object that holds it.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class SearchResponse {

    /**
     * Each JSON key must match its annotation exactly, case included; the Java field can be
     * renamed freely as long as the annotation stays.
     */
    @SerializedName("blockDesc")
    private String blockDesc;

    @SerializedName("relatedWords")
    private List<String> relatedWords;

    /**
     * The three int fields are 0 when the JSON lacks them or the builder never sets them, so 0
     * cannot tell a missing value from a real zero.
     */
    @SerializedName("totalPages")
    private int totalPages;

    @SerializedName("rtnCode")
    private int rtnCode;

    @SerializedName("desc")
    private String desc;

    @SerializedName("count")
    private int count;

    /**
     * Entries stay in the order received; nothing in this class sorts them with
     * SearchResult.compareTo.
     */
    @SerializedName("results")
    private List<SearchResult> results;

    @SerializedName("dataObject")
    private DataObject dataObject;

    /**
     * Both lists start empty and dataObject starts as an empty DataObject, so callers iterating
     * results need no null check unless something later replaces them with null.
     */
    public SearchResponse() {
        this.relatedWords = new LinkedList<>();
        this.results = new LinkedList<>();
        this.dataObject = new DataObject();
    }

    /**
     * Copies each builder field as it is, so anything not set on the builder is null or 0; for
     * example, newBuilder().withCount(3).build() gives count 3, totalPages 0 and results null.
     */
    private SearchResponse(ContentSearchResponseBuilder contentSearchResponseBuilder) {
        this.blockDesc = contentSearchResponseBuilder.blockDesc;
        this.relatedWords = contentSearchResponseBuilder.relatedWords;
        this.totalPages = contentSearchResponseBuilder.totalPages;
        this.rtnCode = contentSearchResponseBuilder.rtnCode;
        this.desc = contentSearchResponseBuilder.desc;
        this.count = contentSearchResponseBuilder.count;
        this.results = contentSearchResponseBuilder.results;
        this.dataObject = contentSearchResponseBuilder.dataObject;
    }

    /**
     * Only way to obtain a ContentSearchResponseBuilder, since its constructor is private; each
     * call returns a fresh builder with every field unset.
     */
    public static ContentSearchResponseBuilder newBuilder() {
        return new ContentSearchResponseBuilder();
    }

    public String getBlockDesc() {
        return this.blockDesc;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the held object itself, so changing it also changes this response's equals and
     * hashCode.
     */
    public DataObject getDataObject() {
        return this.dataObject;
    }

    public String getDesc() {
        return this.desc;
    }

    /**
     * Returns the live list rather than a copy; adding to it changes this response.
     */
    public List<String> getRelatedWords() {
        return this.relatedWords;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        boolean z = false;
        if (this == obj) {
            return true;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // plain SearchResponse, and equals stays symmetric.
        if (obj == null || SearchResponse.class != obj.getClass()) {
            return false;
        }
        SearchResponse contentSearchResponse = (SearchResponse) obj;
        // All eight fields take part, and Objects.equals treats two nulls as equal; the lists
        // compare element by element through SearchResult.equals, so order matters: [a, b] and [b,
        // a] differ.
        if (this.totalPages == contentSearchResponse.totalPages && this.rtnCode == contentSearchResponse.rtnCode && this.count == contentSearchResponse.count && Objects.equals(this.blockDesc, contentSearchResponse.blockDesc) && Objects.equals(this.relatedWords, contentSearchResponse.relatedWords) && Objects.equals(this.desc, contentSearchResponse.desc) && Objects.equals(this.results, contentSearchResponse.results) && Objects.equals(this.dataObject, contentSearchResponse.dataObject)) {
            z = true;
        }
        return z;
    }

    public List<SearchResult> getResults() {
        return this.results;
    }

    public int getRtnCode() {
        return this.rtnCode;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same eight fields as equals, so equal responses get equal codes; because
        // every field is mutable, a response changed after going into a HashSet or becoming a
        // HashMap key is looked up under a different hash.
        return Objects.hash(this.blockDesc, this.relatedWords, Integer.valueOf(this.totalPages), Integer.valueOf(this.rtnCode), this.desc, Integer.valueOf(this.count), this.results, this.dataObject);
    }

    /**
     * Setters assign with no checks, and null is stored as given.
     */
    public void setBlockDesc(String str) {
        this.blockDesc = str;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setDataObject(DataObject dataObject2) {
        this.dataObject = dataObject2;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    /**
     * Stores the caller's list reference, null included, which replaces the empty default list.
     */
    public void setRelatedWords(List<String> list) {
        this.relatedWords = list;
    }

    /**
     * The caller's list becomes this response's list, so later additions to it show up in
     * getResults and equals.
     */
    public void setResults(List<SearchResult> list) {
        this.results = list;
    }

    public void setRtnCode(int i) {
        this.rtnCode = i;
    }

    public void setTotalPages(int i) {
        this.totalPages = i;
    }

    @Override // java.lang.Object
    public String toString() {
        // Nests the toString of every result and of dataObject, so the text grows with the number
        // of results; it is labelled ContentSearchResponse rather than with the class name.
        return "ContentSearchResponse{blockDesc='" + this.blockDesc + "', relatedWords=" + this.relatedWords + ", totalPages=" + this.totalPages + ", rtnCode=" + this.rtnCode + ", desc='" + this.desc + "', count=" + this.count + ", results=" + this.results + ", dataObject=" + this.dataObject + '}';
    }

    /**
     * Collects values for a SearchResponse; fields start null or 0, and each with-method
     * overwrites one and returns the builder for chaining.
     */
    public static final class ContentSearchResponseBuilder {
        private String blockDesc;
        private int count;
        private DataObject dataObject;
        private String desc;
        private List<String> relatedWords;
        private List<SearchResult> results;
        private int rtnCode;
        private int totalPages;

        private ContentSearchResponseBuilder() {
        }

        /**
         * A later call replaces an earlier one, so calling withBlockDesc twice keeps the second
         * string.
         */
        public ContentSearchResponseBuilder withBlockDesc(String str) {
            this.blockDesc = str;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new response from the current values,
         * and responses built from one builder share the same list and DataObject references.
         */
        public SearchResponse build() {
            return new SearchResponse(this);
        }

        public ContentSearchResponseBuilder withCount(int i) {
            this.count = i;
            return this;
        }

        public ContentSearchResponseBuilder withDataObject(DataObject dataObject2) {
            this.dataObject = dataObject2;
            return this;
        }

        public ContentSearchResponseBuilder withDesc(String str) {
            this.desc = str;
            return this;
        }

        /**
         * Keeps the caller's list, and build() passes that same list on to the response.
         */
        public ContentSearchResponseBuilder withRelatedWords(List<String> list) {
            this.relatedWords = list;
            return this;
        }

        public ContentSearchResponseBuilder withResults(List<SearchResult> list) {
            this.results = list;
            return this;
        }

        /**
         * Any int is accepted, negatives included; nothing here checks the value.
         */
        public ContentSearchResponseBuilder withRtnCode(int i) {
            this.rtnCode = i;
            return this;
        }

        public ContentSearchResponseBuilder withTotalPages(int i) {
            this.totalPages = i;
            return this;
        }
    }

    /**
     * Nested app description in the reply; like the outer class, it can be made by Gson, by new
     * DataObject() or by DataObjectBuilder.
     */
    public static class DataObject {
        @SerializedName("appIcon")
        private String appIcon;
        @SerializedName("appId")
        private String appId;
        @SerializedName("appName")
        private String appName;
        @SerializedName("categoryId")
        private String categoryId;
        /**
         * detailId is stored, copied by the builder and returned by its getter, but equals,
         * hashCode and toString leave it out.
         */
        @SerializedName("detailId")
        private String detailId;
        @SerializedName("templateIntegritySign")
        private String templateIntegritySign;
        @SerializedName("templateUrl")
        private String templateUrl;
        @SerializedName("value")
        private String value;

        /**
         * Leaves every field null; when Gson uses it, only the keys present in the JSON get
         * filled.
         */
        public DataObject() {
        }

        /**
         * Assigns through the public setters rather than the fields directly, so any change to a
         * setter also affects building; all eight builder values are copied, detailId included.
         */
        private DataObject(DataObjectBuilder dataObjectBuilder) {
            setCategoryId(dataObjectBuilder.categoryId);
            setAppId(dataObjectBuilder.appId);
            setAppName(dataObjectBuilder.appName);
            setAppIcon(dataObjectBuilder.appIcon);
            setTemplateUrl(dataObjectBuilder.templateUrl);
            setTemplateIntegritySign(dataObjectBuilder.templateIntegritySign);
            setValue(dataObjectBuilder.value);
            setDetailId(dataObjectBuilder.detailId);
        }

        /**
         * DataObjectBuilder declares no constructor, so its implicit public one also lets callers
         * create it without this method.
         */
        public static DataObjectBuilder newBuilder() {
            return new DataObjectBuilder();
        }

        public String getAppIcon() {
            return this.appIcon;
        }

        public String getAppId() {
            return this.appId;
        }

        public String getAppName() {
            return this.appName;
        }

        public String getCategoryId() {
            return this.categoryId;
        }

        public String getDetailId() {
            return this.detailId;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Requires the exact class, as the outer equals does.
            if (obj == null || DataObject.class != obj.getClass()) {
                return false;
            }
            DataObject dataObject = (DataObject) obj;
            // Seven fields are compared but detailId is not, so two objects with detailId "a" and
            // "b" and every other field null are equal.
            if (Objects.equals(this.categoryId, dataObject.categoryId) && Objects.equals(this.appId, dataObject.appId) && Objects.equals(this.appName, dataObject.appName) && Objects.equals(this.appIcon, dataObject.appIcon) && Objects.equals(this.templateUrl, dataObject.templateUrl) && Objects.equals(this.templateIntegritySign, dataObject.templateIntegritySign) && Objects.equals(this.value, dataObject.value)) {
                return true;
            }
            return false;
        }

        public String getTemplateIntegritySign() {
            return this.templateIntegritySign;
        }

        public String getTemplateUrl() {
            return this.templateUrl;
        }

        public String getValue() {
            return this.value;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Hashes the same seven fields as equals, so objects that differ only in detailId also
            // share a hash code.
            return Objects.hash(this.categoryId, this.appId, this.appName, this.appIcon, this.templateUrl, this.templateIntegritySign, this.value);
        }

        /**
         * Public setters let an object made by Gson or a builder change later; changing any field
         * except detailId also changes equals and hashCode.
         */
        public void setAppIcon(String str) {
            this.appIcon = str;
        }

        public void setAppId(String str) {
            this.appId = str;
        }

        public void setAppName(String str) {
            this.appName = str;
        }

        public void setCategoryId(String str) {
            this.categoryId = str;
        }

        public void setDetailId(String str) {
            this.detailId = str;
        }

        public void setTemplateIntegritySign(String str) {
            this.templateIntegritySign = str;
        }

        public void setTemplateUrl(String str) {
            this.templateUrl = str;
        }

        public void setValue(String str) {
            this.value = str;
        }

        @Override // java.lang.Object
        public String toString() {
            // Prints the same seven fields that equals compares; detailId does not appear.
            return "DataObject{categoryId='" + this.categoryId + "', appId='" + this.appId + "', appName='" + this.appName + "', appIcon='" + this.appIcon + "', templateUrl='" + this.templateUrl + "', templateIntegritySign='" + this.templateIntegritySign + "', value='" + this.value + "'}";
        }

        /**
         * Holds one string for each DataObject field, and build() copies all of them.
         */
        public static final class DataObjectBuilder {
            private String appIcon;
            private String appId;
            private String appName;
            private String categoryId;
            private String detailId;
            private String templateIntegritySign;
            private String templateUrl;
            private String value;

            public DataObjectBuilder withAppIcon(String str) {
                this.appIcon = str;
                return this;
            }

            public DataObjectBuilder withAppId(String str) {
                this.appId = str;
                return this;
            }

            public DataObjectBuilder withAppName(String str) {
                this.appName = str;
                return this;
            }

            /**
             * Every call makes a fresh DataObject through the private constructor, so one builder
             * can yield several separate objects with the same values.
             */
            public DataObject build() {
                return new DataObject(this);
            }

            public DataObjectBuilder withCategoryId(String str) {
                this.categoryId = str;
                return this;
            }

            public DataObjectBuilder withDetailId(String str) {
                this.detailId = str;
                return this;
            }

            public DataObjectBuilder withTemplateIntegritySign(String str) {
                this.templateIntegritySign = str;
                return this;
            }

            public DataObjectBuilder withTemplateUrl(String str) {
                this.templateUrl = str;
                return this;
            }

            public DataObjectBuilder withValue(String str) {
                this.value = str;
                return this;
            }
        }
    }

    /**
     * One entry of the results list, with 23 string fields mapped from JSON keys; ordering through
     * compareTo looks at rank alone.
     */
    public static class SearchResult implements Comparable<SearchResult> {
        @SerializedName("abilityBrief")
        private String abilityBrief;
        @SerializedName("abilityContent")
        private String abilityContent;
        @SerializedName("abilityDescription")
        private String abilityDescription;
        @SerializedName("abilityId")
        private String abilityId;
        @SerializedName("abilityImageIntegritySign")
        private String abilityImageIntegritySign;
        @SerializedName("abilityImageUrl")
        private String abilityImageUrl;
        @SerializedName("abilityName")
        private String abilityName;
        @SerializedName("abilityUrl")
        private String abilityUrl;
        @SerializedName("actionId")
        private String actionId;
        @SerializedName("appIcon")
        private String appIcon;
        @SerializedName("appId")
        private String appId;
        @SerializedName("appName")
        private String appName;
        @SerializedName("appPkgName")
        private String appPkgName;
        @SerializedName("appVersionCode")
        private String appVersionCode;
        /**
         * The JSON key uses a lower-case i, and Gson matches it only with that exact spelling.
         */
        @SerializedName("cardTemplateintegritySign")
        private String cardTemplateintegritySign;
        @SerializedName("cardTemplateUrl")
        private String cardTemplateUrl;
        @SerializedName("dataType")
        private String dataType;
        @SerializedName("detailId")
        private String detailId;
        @SerializedName("id")
        private String id;
        @SerializedName("linkAppInfo")
        private String linkAppInfo;
        @SerializedName("parameter")
        private String parameter;
        /**
         * rank is kept as a string, and compareTo orders it as text, not as a number.
         */
        @SerializedName("rank")
        private String rank;
        @SerializedName("type")
        private String type;

        /**
         * The only declared constructor is private, so code outside SearchResponse creates results
         * through newBuilder; every builder value is copied through its setter, detailId included.
         */
        private SearchResult(SearchResultBuilder searchResultBuilder) {
            setId(searchResultBuilder.id);
            setType(searchResultBuilder.type);
            setAbilityId(searchResultBuilder.abilityId);
            setAbilityName(searchResultBuilder.abilityName);
            setAppId(searchResultBuilder.appId);
            setActionId(searchResultBuilder.actionId);
            setAbilityBrief(searchResultBuilder.abilityBrief);
            setAbilityDescription(searchResultBuilder.abilityDescription);
            setAbilityImageUrl(searchResultBuilder.abilityImageUrl);
            setAbilityImageIntegritySign(searchResultBuilder.abilityImageIntegritySign);
            setAppName(searchResultBuilder.appName);
            setAppIcon(searchResultBuilder.appIcon);
            setAppPkgName(searchResultBuilder.appPkgName);
            setAppVersionCode(searchResultBuilder.appVersionCode);
            setAbilityContent(searchResultBuilder.abilityContent);
            setRank(searchResultBuilder.rank);
            setCardTemplateUrl(searchResultBuilder.cardTemplateUrl);
            setCardTemplateintegritySign(searchResultBuilder.cardTemplateintegritySign);
            setLinkAppInfo(searchResultBuilder.linkAppInfo);
            setAbilityUrl(searchResultBuilder.abilityUrl);
            setDataType(searchResultBuilder.dataType);
            setParameter(searchResultBuilder.parameter);
            setDetailId(searchResultBuilder.detailId);
        }

        /**
         * Returns a new, empty builder on each call.
         */
        public static SearchResultBuilder newBuilder() {
            return new SearchResultBuilder();
        }

        public String getType() {
            return this.type;
        }

        /**
         * Setters are public, so a result can change after it is built or deserialized, and its
         * equals and hashCode change with it.
         */
        public void setAbilityBrief(String str) {
            this.abilityBrief = str;
        }

        public void setAbilityContent(String str) {
            this.abilityContent = str;
        }

        public void setAbilityDescription(String str) {
            this.abilityDescription = str;
        }

        public void setAbilityId(String str) {
            this.abilityId = str;
        }

        public void setAbilityImageIntegritySign(String str) {
            this.abilityImageIntegritySign = str;
        }

        public void setAbilityImageUrl(String str) {
            this.abilityImageUrl = str;
        }

        public void setAbilityName(String str) {
            this.abilityName = str;
        }

        public void setAbilityUrl(String str) {
            this.abilityUrl = str;
        }

        public void setActionId(String str) {
            this.actionId = str;
        }

        public void setAppIcon(String str) {
            this.appIcon = str;
        }

        public void setAppId(String str) {
            this.appId = str;
        }

        public void setAppName(String str) {
            this.appName = str;
        }

        public void setAppPkgName(String str) {
            this.appPkgName = str;
        }

        public void setAppVersionCode(String str) {
            this.appVersionCode = str;
        }

        public void setCardTemplateUrl(String str) {
            this.cardTemplateUrl = str;
        }

        public void setCardTemplateintegritySign(String str) {
            this.cardTemplateintegritySign = str;
        }

        public void setDataType(String str) {
            this.dataType = str;
        }

        public void setDetailId(String str) {
            this.detailId = str;
        }

        public void setId(String str) {
            this.id = str;
        }

        public void setLinkAppInfo(String str) {
            this.linkAppInfo = str;
        }

        /* Results without a rank on either side are treated as equal. */
        @Override
        public int compareTo(SearchResult contentSearchResult) {
            // Both ranks must be non-null; String.compareTo then orders character by character, so
            // "10" sorts before "9" because '1' is less than '9', while "2" sorts before "3".
            if (getRank() != null && contentSearchResult.getRank() != null) {
                return getRank().compareTo(contentSearchResult.getRank());
            }
            // Returning 0 means that under a stable sort such as Collections.sort, a ranked and an
            // unranked result keep their input order; equal ranks also give 0 even when other
            // fields differ.
            return 0;
        }

        public void setParameter(String str) {
            this.parameter = str;
        }

        public String getAbilityBrief() {
            return this.abilityBrief;
        }

        public void setRank(String str) {
            this.rank = str;
        }

        public void setType(String str) {
            this.type = str;
        }

        public String getAbilityContent() {
            return this.abilityContent;
        }

        public String getAbilityDescription() {
            return this.abilityDescription;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Requires the exact class, as SearchResponse.equals does.
            if (obj == null || SearchResult.class != obj.getClass()) {
                return false;
            }
            SearchResult contentSearchResult = (SearchResult) obj;
            // Compares 22 of the 23 fields, all except detailId, with null equal to null, so
            // results that differ only in detailId are equal.
            if (Objects.equals(this.id, contentSearchResult.id) && Objects.equals(this.type, contentSearchResult.type) && Objects.equals(this.abilityId, contentSearchResult.abilityId) && Objects.equals(this.abilityName, contentSearchResult.abilityName) && Objects.equals(this.appId, contentSearchResult.appId) && Objects.equals(this.actionId, contentSearchResult.actionId) && Objects.equals(this.abilityBrief, contentSearchResult.abilityBrief) && Objects.equals(this.abilityDescription, contentSearchResult.abilityDescription) && Objects.equals(this.abilityImageUrl, contentSearchResult.abilityImageUrl) && Objects.equals(this.abilityImageIntegritySign, contentSearchResult.abilityImageIntegritySign) && Objects.equals(this.appName, contentSearchResult.appName) && Objects.equals(this.appIcon, contentSearchResult.appIcon) && Objects.equals(this.appPkgName, contentSearchResult.appPkgName) && Objects.equals(this.appVersionCode, contentSearchResult.appVersionCode) && Objects.equals(this.abilityContent, contentSearchResult.abilityContent) && Objects.equals(this.rank, contentSearchResult.rank) && Objects.equals(this.cardTemplateUrl, contentSearchResult.cardTemplateUrl) && Objects.equals(this.cardTemplateintegritySign, contentSearchResult.cardTemplateintegritySign) && Objects.equals(this.linkAppInfo, contentSearchResult.linkAppInfo) && Objects.equals(this.abilityUrl, contentSearchResult.abilityUrl) && Objects.equals(this.dataType, contentSearchResult.dataType) && Objects.equals(this.parameter, contentSearchResult.parameter)) {
                return true;
            }
            return false;
        }

        public String getAbilityId() {
            return this.abilityId;
        }

        public String getAbilityImageIntegritySign() {
            return this.abilityImageIntegritySign;
        }

        public String getAbilityImageUrl() {
            return this.abilityImageUrl;
        }

        public String getAbilityName() {
            return this.abilityName;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Hashes the same 22 fields as equals, so detailId is left out here as well.
            return Objects.hash(this.id, this.type, this.abilityId, this.abilityName, this.appId, this.actionId, this.abilityBrief, this.abilityDescription, this.abilityImageUrl, this.abilityImageIntegritySign, this.appName, this.appIcon, this.appPkgName, this.appVersionCode, this.abilityContent, this.rank, this.cardTemplateUrl, this.cardTemplateintegritySign, this.linkAppInfo, this.abilityUrl, this.dataType, this.parameter);
        }

        public String getAbilityUrl() {
            return this.abilityUrl;
        }

        public String getActionId() {
            return this.actionId;
        }

        public String getAppIcon() {
            return this.appIcon;
        }

        public String getAppId() {
            return this.appId;
        }

        public String getAppName() {
            return this.appName;
        }

        public String getAppPkgName() {
            return this.appPkgName;
        }

        public String getAppVersionCode() {
            return this.appVersionCode;
        }

        public String getCardTemplateUrl() {
            return this.cardTemplateUrl;
        }

        public String getCardTemplateintegritySign() {
            return this.cardTemplateintegritySign;
        }

        public String getDataType() {
            return this.dataType;
        }

        @Override // java.lang.Object
        public String toString() {
            // Prints the same 22 fields that equals compares, under the label Result; detailId is
            // not printed.
            return "Result{id='" + this.id + "', type='" + this.type + "', abilityId='" + this.abilityId + "', abilityName='" + this.abilityName + "', appId='" + this.appId + "', actionId='" + this.actionId + "', abilityBrief='" + this.abilityBrief + "', abilityDescription='" + this.abilityDescription + "', abilityImageUrl='" + this.abilityImageUrl + "', abilityImageIntegritySign='" + this.abilityImageIntegritySign + "', appName='" + this.appName + "', appIcon='" + this.appIcon + "', appPkgName='" + this.appPkgName + "', appVersionCode='" + this.appVersionCode + "', abilityContent='" + this.abilityContent + "', rank='" + this.rank + "', cardTemplateUrl='" + this.cardTemplateUrl + "', cardTemplateintegritySign='" + this.cardTemplateintegritySign + "', linkAppInfo='" + this.linkAppInfo + "', abilityUrl='" + this.abilityUrl + "', dataType='" + this.dataType + "', parameter='" + this.parameter + "'}";
        }

        public String getDetailId() {
            return this.detailId;
        }

        public String getId() {
            return this.id;
        }

        public String getLinkAppInfo() {
            return this.linkAppInfo;
        }

        public String getParameter() {
            return this.parameter;
        }

        /**
         * May be null; compareTo checks for this before comparing.
         */
        public String getRank() {
            return this.rank;
        }

        /**
         * The implicit public constructor lets it be created without newBuilder. Each build()
         * returns a new SearchResult, and fields that were never set stay null.
         */
        public static final class SearchResultBuilder {
            /**
             * Each field matches the SearchResult field of the same name and stays null until its
             * with-method runs.
             */
            private String abilityBrief;
            private String abilityContent;
            private String abilityDescription;
            private String abilityId;
            private String abilityImageIntegritySign;
            private String abilityImageUrl;
            private String abilityName;
            private String abilityUrl;
            private String actionId;
            private String appIcon;
            private String appId;
            private String appName;
            private String appPkgName;
            private String appVersionCode;
            private String cardTemplateUrl;
            private String cardTemplateintegritySign;
            private String dataType;
            private String detailId;
            private String id;
            private String linkAppInfo;
            private String parameter;
            private String rank;
            private String type;

            public SearchResultBuilder withActionId(String str) {
                this.actionId = str;
                return this;
            }

            public SearchResultBuilder withAppIcon(String str) {
                this.appIcon = str;
                return this;
            }

            public SearchResultBuilder withAppId(String str) {
                this.appId = str;
                return this;
            }

            public SearchResultBuilder withAppName(String str) {
                this.appName = str;
                return this;
            }

            public SearchResultBuilder withAppPkgName(String str) {
                this.appPkgName = str;
                return this;
            }

            public SearchResultBuilder withAppVersionCode(String str) {
                this.appVersionCode = str;
                return this;
            }

            /**
             * Builds through the private SearchResult constructor; calling it again gives another
             * result with the current values, and with-calls made afterwards do not touch results
             * already built.
             */
            public SearchResult build() {
                return new SearchResult(this);
            }

            public SearchResultBuilder withCardTemplateUrl(String str) {
                this.cardTemplateUrl = str;
                return this;
            }

            public SearchResultBuilder withCardTemplateintegritySign(String str) {
                this.cardTemplateintegritySign = str;
                return this;
            }

            public SearchResultBuilder withDataType(String str) {
                this.dataType = str;
                return this;
            }

            /**
             * A detailId set here reaches the result and getDetailId, although equals, hashCode
             * and toString ignore it.
             */
            public SearchResultBuilder withDetailId(String str) {
                this.detailId = str;
                return this;
            }

            public SearchResultBuilder withId(String str) {
                this.id = str;
                return this;
            }

            public SearchResultBuilder withLinkAppInfo(String str) {
                this.linkAppInfo = str;
                return this;
            }

            public SearchResultBuilder withParameter(String str) {
                this.parameter = str;
                return this;
            }

            /**
             * Any string is taken as a rank; a result built with no rank compares as 0 against
             * every other result.
             */
            public SearchResultBuilder withRank(String str) {
                this.rank = str;
                return this;
            }

            public SearchResultBuilder withType(String str) {
                this.type = str;
                return this;
            }

            public SearchResultBuilder withAbilityBrief(String str) {
                this.abilityBrief = str;
                return this;
            }

            public SearchResultBuilder withAbilityContent(String str) {
                this.abilityContent = str;
                return this;
            }

            public SearchResultBuilder withAbilityDescription(String str) {
                this.abilityDescription = str;
                return this;
            }

            public SearchResultBuilder withAbilityId(String str) {
                this.abilityId = str;
                return this;
            }

            public SearchResultBuilder withAbilityImageIntegritySign(String str) {
                this.abilityImageIntegritySign = str;
                return this;
            }

            public SearchResultBuilder withAbilityImageUrl(String str) {
                this.abilityImageUrl = str;
                return this;
            }

            public SearchResultBuilder withAbilityName(String str) {
                this.abilityName = str;
                return this;
            }

            /**
             * The order of with-calls makes no difference, since build() reads every field at
             * once.
             */
            public SearchResultBuilder withAbilityUrl(String str) {
                this.abilityUrl = str;
                return this;
            }
        }
    }
}
