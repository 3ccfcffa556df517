/*
 * A form category with its questions, sortable by sequence. It is offered to filters through
 * FilterSubCategories, where categoryId and name act as the filter id and label and isChecked
 * holds the filter selection. isMarkAsNa reports whether every question in it is marked N/A.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.util.LinkedList;

public class Category implements Comparable<Category>,FilterSubCategories {
    private String id;
    private String formId;
    private String categoryId;
    private String totalPoint;
    private String name;
    private int sequence;
    private LinkedList<QuestionEntity> questionEntities;
    //meta key
    private boolean isChecked;
    private boolean allowNA;

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LinkedList<QuestionEntity> getQuestionEntities() {
        return questionEntities;
    }

    public void setQuestionEntities(LinkedList<QuestionEntity> questionEntities) {
        this.questionEntities = questionEntities;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * The filter label is the category's name field, and there is no separate category name.
     */
    @Override
    public String getCategoryName() {
        return name;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isAllowNA() {
        return allowNA;
    }

    public void setAllowNA(boolean allowNA) {
        this.allowNA = allowNA;
    }

    @Override
    public String toString() {
        // questionEntities is printed through the list's toString, which calls toString on each
        // question in turn.
        return "Category{" +
                "id='" + id + '\'' +
                ", formId='" + formId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", totalPoint='" + totalPoint + '\'' +
                ", name='" + name + '\'' +
                ", sequence=" + sequence +
                ", questionEntities=" + questionEntities +
                ", isChecked=" + isChecked +
                ", allowNA=" + allowNA +
                '}';
    }

    /**
     * Subtraction gives ascending order by sequence. For example, sequence 2 against 5 gives -3,
     * so 2 sorts first, and equal sequences give 0.
     */
    @Override
    public int compareTo(Category obj) {
        final int catSeq = obj.getSequence();
        return sequence - catSeq;
    }

    /**
     * Stops at the first question not marked N/A and returns false. An empty list gives true. A
     * null list, or a question whose getQueRecord() is null, throws NullPointerException.
     */
    public boolean isMarkAsNa() {
        for(QuestionEntity questionEntity : getQuestionEntities()) {
            if(!questionEntity.getQueRecord().isMarkAsNa()) {
                return false;
            }
        }
        return true;
    }
}
