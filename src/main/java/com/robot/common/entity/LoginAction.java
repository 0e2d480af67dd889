/*
 * Parcelable record of where to go after a successful login. It holds an action code plus either
 * string parameters or a single Parcelable parameter, so it can be passed between Android
 * components. The Parcel constructor must read action, params and paramsP in the same order that
 * writeToParcel writes them.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登陆成功后执行的跳转界面
 */
public class LoginAction implements Parcelable {
    /**
     * Action codes; 0x5 is not among them.
     */
    public static final int ACTION_TO_WEB = 0x1;
    /**
     * 跳转 景点详情
     */
    public static final int ACTION_TO_SCENIC_DETAIL = 0x2;
    public static final int ACTION_TO_OPEN_VIP = 0x3;
    public static final int ACTION_TO_OPEN_GROUP = 0x4;
    public static final int ACTION_TO_SCENIC_TAB = 0x6;


    /**
     * Stores a one-element array holding "", so getParams() is not null and getParam(0) returns
     * "".
     */
    public LoginAction(int action) {
        this(action, "");
    }

    /**
     * With no extra arguments, params becomes an empty array rather than null.
     */
    public LoginAction(int action, String... params) {
        this.action = action;
        this.params = params;
    }

    /**
     * Leaves params null, so getParam returns "" for every index.
     */
    public LoginAction(int action, Parcelable param) {
        this.action = action;
        this.paramsP = param;
    }

    /**
     * Uses this class's loader so readParcelable can resolve the concrete type of paramsP.
     */
    protected LoginAction(Parcel in) {
        action = in.readInt();
        params = in.createStringArray();
        paramsP = in.readParcelable(LoginAction.class.getClassLoader());
    }

    private int action;
    private String[] params;
    private Parcelable paramsP;

    public int getAction() {
        return action;
    }

    /**
     * Returns "" when params is null or i is past the end; for example, params {"a"} with i equal
     * to 1 gives "".
     */
    public String getParam(int i) {
        if (params != null && params.length > i) return params[i];
        return "";
    }

    public String[] getParams() {
        return params;
    }

    /**
     * Replaces the whole array and leaves action and paramsP as they are.
     */
    public void setParams(String[] params) {
        this.params = params;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Parcelable getParamsP() {
        return paramsP;
    }

    public static final Creator<LoginAction> CREATOR = new Creator<LoginAction>() {
        @Override
        public LoginAction createFromParcel(Parcel in) {
            return new LoginAction(in);
        }

        @Override
        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: action, then the string array, then the
        // parcelable.
        dest.writeInt(action);
        dest.writeStringArray(params);
        dest.writeParcelable(paramsP, flags);
    }
}
