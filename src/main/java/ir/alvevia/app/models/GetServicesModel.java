/*
 * Gson model of a response envelope (bRuleCode, isError, message, paging counts) whose result is a
 * single object wrapping the services list, not a list itself. Result is an inner class but
 * Service is static, so new GetServicesModel.Service() works without an enclosing instance.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetServicesModel {

    @Expose
    @SerializedName("bRuleCode")
    public Integer bRuleCode;
    @Expose
    @SerializedName("isError")
    public Boolean isError;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("pageSize")
    public Integer pageSize;
    @Expose
    @SerializedName("result")
    public Result result;
    @Expose
    @SerializedName("totalRecords")
    public Integer totalRecords;
    public class Result {

        @Expose
        @SerializedName("services")
        public List<Service> services;

    }

    public static class Service {
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("title")
        public String title;

    }
}
