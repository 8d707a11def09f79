/*
 * Fetches the device's Google accounts that have the mail feature, without blocking, and hands
 * them to a callback from the caller. getAccountList starts the lookup through AccountManager and
 * returns at once. The result arrives later in the anonymous AccountManagerCallback, which unwraps
 * the future and forwards the array.
 */
package com.soldanex.kulsoft.delhifm.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * Helpers for looking up the device's Google accounts.
 */
public final class AccountUtils {
    private static final String[] FEATURES_MAIL = new String[] {
            "service_mail"
    };
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";


    /**
     * Receives the lookup result, which may be a null array when the lookup failed.
     */
    public interface onAccountResult{
        void accountsResult(Account[] accounts);
    }

    public static void getAccountList(Context context, final onAccountResult callback) {
        AccountManager accountManager = AccountManager.get(context);
        // With a null handler, AccountManager delivers the callback on the main thread.
        accountManager.getAccountsByTypeAndFeatures(ACCOUNT_TYPE_GOOGLE, FEATURES_MAIL,
                new AccountManagerCallback<Account[]>() {
                    @Override
                    public void run(AccountManagerFuture<Account[]> future) {
                        // Stays null if getResult throws a cancellation, I/O or authenticator
                        // exception, so callers must handle a null array as well as an empty one.
                        Account[] accounts = null;
                        try {
                            accounts = future.getResult();
                        } catch (OperationCanceledException e) {
                            Log.e("MailAndChatService", "Got OperationCanceledException", e);
                        } catch (IOException e) {
                            Log.e("MailAndChatService", "Got OperationCanceledException", e);
                        } catch (AuthenticatorException e) {
                            Log.e("MailAndChatService", "Got OperationCanceledException", e);
                        }

                        callback.accountsResult(accounts);
                    }
                }, null /* handler */);
    }
}
