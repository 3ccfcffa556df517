/*
 * Supplies a drop-down's placeholder and its items. When the model was built with a location id,
 * the items are that location's home employees from the database. Otherwise they are the
 * question's master answers. Either list is copied into a new list of FilterSubCategories.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.ArrayList;

public class DropDownViewModel extends ViewGroupViewModel {
    String locationId = null;
    String placeHolder;

    public DropDownViewModel(String auditId, QuestionEntity entity, String placeHolder) {
        super(auditId, entity);
        this.placeHolder = placeHolder;
    }

    public DropDownViewModel(String auditId, QuestionEntity entity, String placeHolder, String locationId) {
        super(auditId, entity);
        this.locationId = locationId;
        this.placeHolder = placeHolder;
    }

    private String getLocation() {
        return locationId;
    }

    /**
     * Null when no location id was given, which makes getItemList fall back to the master answers.
     */
    public ArrayList<Employee> getLocationEmployees() {
        if (getLocation() == null) {
            return null;
        }
        return DatabaseManager.getInstance().getHomeLocationEmployees(locationId);

    }

    /**
     * With a location set, getLocationEmployees runs twice, so the database is queried twice, and
     * a null employee result still falls back to the master answers.
     */
    public ArrayList<FilterSubCategories> getItemList() {
        ArrayList<FilterSubCategories> employees = new ArrayList<>((getLocationEmployees() == null) ? getMstAnswers() : getLocationEmployees());
        return employees;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }
}
