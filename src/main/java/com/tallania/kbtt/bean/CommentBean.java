/*
 * Holds a comment-list response: a stime string, an integer code, and a resource that carries the
 * comment count, a collection type and the list of comments. Each nested class only stores and
 * returns its fields through plain getters and setters; object fields stay null and int fields
 * stay 0 until set.
 */
package com.tallania.kbtt.bean;

import java.util.List;

public class CommentBean {
    /**
     * Kept as a string with no parsing or conversion in this class.
     */
    private String stime;
    /**
     * Plain int, so an unset code reads as 0.
     */
    private int code;
    private ResourceEntity resource;

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResource(ResourceEntity resource) {
        this.resource = resource;
    }

    public String getStime() {
        return stime;
    }

    public int getCode() {
        return code;
    }

    public ResourceEntity getResource() {
        return resource;
    }

    /**
     * Static nested class, so it can be created without an enclosing CommentBean.
     */
    public static class ResourceEntity {

        /**
         * The count is held as a string, separate from the size of the comment list below; nothing
         * here keeps the two in step.
         */
        private String comment_count;
        /**
         * Defaults to 0 until its setter is called.
         */
        private int collection_type;

        public void setCollection_type(int collection_type) {
            this.collection_type = collection_type;
        }

        public int getCollection_type() {
            return collection_type;
        }

        /**
         * Null until setComment is called; callers that iterate it must handle that case.
         */
        private List<CommentEntity> comment;

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        public String getComment_count() {
            return comment_count;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        /**
         * One comment row, including the user who wrote it and, for a reply, the parent comment
         * and its author.
         */
        public static class CommentEntity {

            private String comment;
            private String comment_time;
            private String id;
            /**
             * An int flag, while the likes count beside it is held as a string.
             */
            private int is_likes;
            private String likes;
            private String parent_comment; // 父评论的内容
            private String parent_user_name; // 父评论的人的用户名
            private String parent_user_number; // 父评论的用户的手机号码
            /**
             * Plain int, 0 until set.
             */
            private int type;
            private String user_icon; // 用户的头像
            private String user_name; // 用户名
            private String user_number; // 用户的手机号码
            private String parent_comment_id; // 回复的父评论id
            /**
             * Stored apart from parent_comment; the two have separate setters and nothing copies
             * one into the other.
             */
            private String parent_comment_content;

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setComment_time(String comment_time) {
                this.comment_time = comment_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_likes(int is_likes) {
                this.is_likes = is_likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public void setParent_comment(String parent_comment) {
                this.parent_comment = parent_comment;
            }

            public void setParent_user_name(String parent_user_name) {
                this.parent_user_name = parent_user_name;
            }

            public void setParent_user_number(String parent_user_number) {
                this.parent_user_number = parent_user_number;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUser_icon(String user_icon) {
                this.user_icon = user_icon;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setUser_number(String user_number) {
                this.user_number = user_number;
            }

            public String getComment() {
                return comment;
            }

            public String getComment_time() {
                return comment_time;
            }

            public String getId() {
                return id;
            }

            public int getIs_likes() {
                return is_likes;
            }

            public String getLikes() {
                return likes;
            }

            public String getParent_comment() {
                return parent_comment;
            }

            public String getParent_user_name() {
                return parent_user_name;
            }

            public String getParent_user_number() {
                return parent_user_number;
            }

            public int getType() {
                return type;
            }

            public String getUser_icon() {
                return user_icon;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_number() {
                return user_number;
            }

            public void setParent_comment_id(String parent_comment_id) {
                this.parent_comment_id = parent_comment_id;
            }

            public String getParent_comment_id() {
                return parent_comment_id;
            }

            public String getParent_comment_content() {
                return parent_comment_content;
            }

            public void setParent_comment_content(String parent_comment_content) {
                this.parent_comment_content = parent_comment_content;
            }
        }
    }
}
