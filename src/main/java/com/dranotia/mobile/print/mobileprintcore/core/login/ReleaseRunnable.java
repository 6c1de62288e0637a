/*
 * Runs on its own thread to close the login task's PrintServiceSession and clear the field,
 * holding the session's lock while it does so.
 */
package com.dranotia.mobile.print.mobileprintcore.core.login;

class ReleaseRunnable implements Runnable
{
    final LoginTask owner;

    ReleaseRunnable(LoginTask owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // release the connection
        synchronized (owner.connector)
        {
            if (owner.connector != null)
            {
                owner.connector.close();
                owner.connector = null;
            }
        }
    }
}
