/*
 * Maps one status row to fields through MicroOrm's Column annotations, and offers it as a
 * checkable filter item whose id is the numeric id turned into text. Only id, name, color and
 * statusTypeId have getters.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.db.MstAppStatusHelper;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import org.chalup.microorm.annotations.Column;

/**
 * One row of MstAppStatus, mapped by MicroOrm. As a filter choice its id is the status id as text
 * and its label the status name; the checked state is not a column.
 */
public class MstAppStatus implements FilterSubCategories {
    @Column(MstAppStatusHelper.COL_ID)
    private int id;
    @Column(MstAppStatusHelper.COL_NAME)
    private String name;
    @Column(MstAppStatusHelper.COL_SEQUENCE)
    private int sequence;
    @Column(MstAppStatusHelper.COL_COLOR)
    private String color;
    @Column(MstAppStatusHelper.COL_APP_ID)
    private int appId;
    @Column(MstAppStatusHelper.COL_STATUS_TYPE_ID)
    private int statusTypeId;

    /**
     * Not annotated, so MicroOrm leaves it false; toString leaves it out too.
     */
    private boolean checked;

    /**
     * MicroOrm builds rows through this no-argument constructor before filling the annotated
     * fields.
     */
    public MstAppStatus() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getStatusTypeId() {
        return statusTypeId;
    }

    @Override
    public String getCategoryId() {
        // An id of 3 becomes "3", so filter code can treat it like other string ids.
        return String.valueOf(id);
    }

    @Override
    public String getCategoryName() {
        return name;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "MstAppStatus{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sequence=" + sequence +
                ", color='" + color + '\'' +
                ", appId=" + appId +
                ", statusTypeId=" + statusTypeId +
                '}';
    }
}
