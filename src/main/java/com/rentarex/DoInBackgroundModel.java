/*
 * Describes one request: the URL, the HTTP type, a list of values for path segments or token
 * fields, a body string, and a string map used for uploads. The list constructor suits types that
 * append segments or send a body. The map constructor leaves the list as its empty default and the
 * body empty. Getters and setters hand back and store the same list and map references, so later
 * changes made by a caller show up in the model.
 */
package com.rentarex;

import com.sellebex.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoInBackgroundModel {
    private String Url;
    private Constants.HttpType Method;
    /**
     * Starts empty, so a model built with the map constructor or the no-argument constructor adds
     * no path segments in call().
     */
    private List<String> Params = new ArrayList<>();
    private String Body = "";
    private Map<String, String> paramsMap = new HashMap<>();

    public DoInBackgroundModel() {
        paramsMap = new HashMap<>();
    }

    public DoInBackgroundModel(String Url, Constants.HttpType Method, List<String> Params, String Body) {
        this.Url = Url;
        this.Method = Method;
        this.Params = Params;
        this.Body = Body;
        paramsMap = new HashMap<>();
    }

    /**
     * Use this constructor for uploads, whose request reads getParamsMap(). The list keeps its
     * empty initializer.
     */
    public DoInBackgroundModel(String Url, Constants.HttpType Method, Map<String, String> Params) {
        this.Url = Url;
        this.Method = Method;
        this.paramsMap = Params;
        this.Body = "";
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Constants.HttpType getMethod() {
        return Method;
    }

    public void setMethod(Constants.HttpType method) {
        Method = method;
    }

    public List<String> getParams() {
        return Params;
    }

    public void setParams(List<String> params) {
        Params = params;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }
}
