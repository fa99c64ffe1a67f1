/*
 * The task keeps the code given at construction and, when run, passes it unchanged to
 * intelExterneAccess, returning whatever that call yields; the listener it is built with goes to
 * BaseCRMTask. AccessResult is a plain holder filled through setters, with one getter per field
 * and no logic of its own.
 */
package com.pribedor.placeapp.controls.ws.intel;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

import java.io.Serializable;

/**
 * Checks an intel access code with the server. The result is null when no session matches the
 * code; otherwise it tells the session's status (1: step 1 questions, 3: step 2 responses) and
 * carries the code for the later calls.
 */
public class AccessTask extends BaseCRMTask<AccessTask.AccessResult> {
    /**
     * The access code as given; it is not trimmed or checked before the call.
     */
    private String code;

    public AccessTask(Context context, @Nullable ApiListener<AccessTask.AccessResult> listener, String code) {
        super(context, listener);
        this.code = code;
    }

    @Override
    protected AccessTask.AccessResult callApiMethod() throws Exception {
        // Any exception from the server call propagates out of callApiMethod to BaseCRMTask.
        return mApi.intelExterneAccess(code);
    }

    /**
     * The intel session that a code opens. It travels between the screens as an extra.
     */
    public static class AccessResult implements Serializable {
        /**
         * No field is final, so a result can be filled one field at a time after construction.
         */
        int id;
        String title;
        int version;
        int status;
        String step2Type;
        /**
         * Lets the following screens send the same code again without asking for it.
         */
        String code;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStep2Type() {
            return step2Type;
        }

        public void setStep2Type(String step2Type) {
            this.step2Type = step2Type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
