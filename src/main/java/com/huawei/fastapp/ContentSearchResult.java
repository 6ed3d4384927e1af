package com.huawei.fastapp;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 内容搜索结果类，分页数据
 *
 */
public class ContentSearchResult {
    /**
     * The http code used when a result is created without one.
     */
    public static final int DEFAULT_HTTP_CODE = 200;

    /**
     * 数据列表
     */
    private List<ContentSearchBaseData> results = new LinkedList<>();

    /**
     * 总页数
     */
    private int totalPages = 1;

    /**
     * 总数
     */
    private int count = 0;

    /**
     * 搜索关键字
     */
    private String keyword = "";

    /**
     * http 响应码
     */
    private int httpCode = DEFAULT_HTTP_CODE;

    /**
     * 构造器
     */
    public ContentSearchResult() {
    }

    /**
     * 构造器
     *
     * @param builder 内部构建者
     */
    private ContentSearchResult(Builder builder) {
        // Builder values are copied field by field. The results list is stored as the same
        // reference, not copied, so later changes to it show in both objects.
        setResults(builder.results);
        setTotalPages(builder.totalPages);
        setCount(builder.count);
        setKeyword(builder.keyword);
        setHttpCode(builder.httpCode);
    }

    /**
     * 内部类 builder
     *
     * @return 内部构建者
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 获取数据总条数
     *
     * @return 数据总条数
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取 http 响应码
     *
     * @return http 响应码
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * 获取搜索关键字
     *
     * @return 搜索关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    public List<ContentSearchBaseData> getResults() {
        return results;
    }

    /**
     * 获取分页数
     *
     * @return 分页数
     */
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ContentSearchResult that = (ContentSearchResult) obj;
        // Equality covers all five fields. Because getClass is compared, a subclass instance never
        // equals an instance of this class.
        return totalPages == that.totalPages && count == that.count && httpCode == that.httpCode
                && Objects.equals(results, that.results) && Objects.equals(keyword, that.keyword);
    }

    /**
     * 设置数据总条数
     *
     * @param count 数据总条数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置 http 响应码
     *
     * @param httpCode http 响应码
     */
    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Every field has a setter, so changing one after the
        // object is put in a hash-based collection makes it unfindable there.
        return Objects.hash(results, totalPages, count, keyword, httpCode);
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword 搜索关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 设置数据列表
     *
     * @param results 数据列表
     */
    public void setResults(List<ContentSearchBaseData> results) {
        this.results = results;
    }

    /**
     * 设置分页数
     *
     * @param totalPages 分页数
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public String toString() {
        // results must be non-null here, since its size is read directly.
        return "ContentSearchResult{" + "result size=" + results.size() + ", totalPages=" + totalPages + ", count="
                + count + ", keyword='" + keyword + '\'' + ", httpCode=" + httpCode + '}';
    }

    /**
     * 内部类 Builder
     */
    public static final class Builder {
        /**
         * Defaults match the class defaults: empty list, one page, zero count, empty keyword, code
         * 200.
         */
        private List<ContentSearchBaseData> results = new LinkedList<>();
        private int totalPages = 1;
        private int count = 0;
        private String keyword = "";
        private int httpCode = DEFAULT_HTTP_CODE;

        /**
         * Private so instances are made only through builder().
         */
        private Builder() {
        }

        /**
         * 构建
         *
         * @return 卡片搜索结果
         */
        public ContentSearchResult build() {
            return new ContentSearchResult(this);
        }

        /**
         * 添加总条数
         *
         * @param count 数据总条数
         * @return 内部构建者
         */
        public Builder withCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * 添加 http 响应码
         *
         * @param httpCode http 响应码
         * @return 内部构建者
         */
        public Builder withHttpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        /**
         * 添加搜索关键字
         *
         * @param keyword 搜索关键字
         * @return 内部构建者
         */
        public Builder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * 添加数据列表
         *
         * @param results 数据列表
         * @return 内部构建者
         */
        public Builder withResults(List<ContentSearchBaseData> results) {
            this.results = results;
            return this;
        }

        /**
         * 总页数
         *
         * @param totalPages 总页数
         * @return 内部构建者
         */
        public Builder withTotalPages(int totalPages) {
            this.totalPages = totalPages;
            return this;
        }
    }
}
