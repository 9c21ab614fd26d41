/*
 * Project alias for the platform AsyncTask that adds nothing, so the network helpers all subclass
 * one shared name.
 */
package com.campus.conmon;

public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
