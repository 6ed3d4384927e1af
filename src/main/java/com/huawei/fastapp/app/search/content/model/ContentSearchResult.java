/*
 * Carries one page of search results: the list of entries, the total page count, the total item
 * count, the keyword and an HTTP status code. The defaults are an empty LinkedList, one page, zero
 * items, an empty keyword and status 200, set the same way by the field initialisers and by
 * ResultBuilder. Equality needs the exact class and compares all five fields, and toString prints
 * the list size instead of its entries.
 */
package com.huawei.fastapp.app.search.content.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The result of content search
 */
public class ContentSearchResult {

    /**
     * Default status for both the field and the builder, so a result built without withHttpCode
     * reports 200.
     */
    public static final int DEFAULT_HTTP_CODE = 200;

    // 搜索到的数据
    private List<ContentSearchBaseData> result = new LinkedList<>();

    // 总的页数
    private int totalPages = 1;

    // 总的数量
    private int count = 0;

    // 搜索关键词
    private String keyword = "";

    private int httpCode = DEFAULT_HTTP_CODE;

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setResult(List<ContentSearchBaseData> result) {
        this.result = result;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<ContentSearchBaseData> getResult() {
        return result;
    }

    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ContentSearchResult.class != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof ContentSearchResult)) {
            return false;
        }
        ContentSearchResult that = (ContentSearchResult) obj;
        // List equality compares the entries in order, each through its own equals.
        return this.totalPages == that.totalPages && this.count == that.count && this.httpCode == that.httpCode &&
            Objects.equals(this.result, that.result) && Objects.equals(this.keyword, that.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(result, totalPages, count, keyword, httpCode);
    }

    @Override
    public String toString() {
        // Prints the size only, for example result size=3, not the entries.
        return "ContentSearchResult{" +
            "result size=" + result.size() +
            ", totalPages=" + totalPages +
            ", count=" + count +
            ", keyword='" + keyword + '\'' +
            ", httpCode=" + httpCode +
            '}';
    }

    public static ResultBuilder newBuilder() {
        return new ResultBuilder();
    }

    public int getCount() {
        return count;
    }

    public ContentSearchResult() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The builder's list is stored as is, so entries added to it after build appear in the result.
     */
    private ContentSearchResult(ResultBuilder builder) {
        setResult(builder.result);
        setTotalPages(builder.totalPages);
        setCount(builder.count);
        setKeyword(builder.keyword);
        setHttpCode(builder.httpCode);
    }

    /**
     * Each with-method replaces one default and returns this builder. build can be called more
     * than once, and every result it makes shares the builder's list.
     */
    public static final class ResultBuilder {
        private List<ContentSearchBaseData> result = new LinkedList<>();
        private int totalPages = 1;
        private int count = 0;
        private String keyword = "";
        private int httpCode = DEFAULT_HTTP_CODE;

        private ResultBuilder() {
        }

        public ResultBuilder withResult(List<ContentSearchBaseData> result) {
            this.result = result;
            return this;
        }

        public ResultBuilder withHttpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public ResultBuilder withTotalPages(int totalPages) {
            this.totalPages = totalPages;
            return this;
        }

        public ResultBuilder withCount(int count) {
            this.count = count;
            return this;
        }

        public ResultBuilder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public ContentSearchResult build() {
            return new ContentSearchResult(this);
        }
    }
}
