/*
 * Loads every device contact on a background thread, sorted by display name, and hands the list to
 * the ContactSearch screen. doInBackground runs one query over all contacts, then two more per
 * contact through readValues for its phone numbers and e-mail addresses, and publishes progress
 * after each contact. onProgressUpdate writes that progress into the screen's progress text.
 * onPostExecute appends the contacts to the screen's list, refilters the adapter and hides both
 * progress indicators. The screen is reached only through a weak reference, so each step fetches
 * it again and stops if it is gone.
 */
package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.ContactSearch;

import app.model.ListBundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reads the phone contacts in the background for ContactSearch. Each contact becomes a ListBundle
 * (title = contact id, description = display name, level = index) with its phone numbers in tags
 * and its e-mail addresses in categories. The screen's list is filled and its progress hidden
 * when the load ends.
 */
public class ContactLoadTask extends AsyncTask<Void, Integer, ArrayList<ListBundle>>
{
    public String tag = ContactLoadTask.class.getSimpleName();
    /**
     * Weak so that a running load does not keep a closed screen in memory; every callback reads it
     * again and returns early when it is null.
     */
    public WeakReference<ContactSearch> activityRef;

    public ContactLoadTask(ContactSearch activity)
    {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public ArrayList<ListBundle> doInBackground(Void... voids)
    {
        ArrayList<ListBundle> contacts = new ArrayList<>();
        ContactSearch activity = activityRef.get();
        // A screen already gone before the load starts yields an empty list, and onPostExecute
        // then skips it too.
        if (activity == null)
        {
            return contacts;
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try
        {
            // Only the id and name columns are requested, in that order, so getString(0) below is
            // the id and getString(1) the name.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null)
            {
                int total = cursor.getCount();
                while (cursor.moveToNext())
                {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    // The level is the list size before the add, so it counts 0, 1, 2 in the order
                    // of the name-sorted cursor; a missing name becomes an empty description.
                    ListBundle contact = new ListBundle(id, name == null ? "" : name, contacts.size());
                    readValues(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id, contact.tags);
                    readValues(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID, id, contact.categories);
                    contacts.add(contact);
                    // The cursor position is zero-based, so with 120 contacts the first one
                    // reports 1 / 120 and the last one 120 / 120.
                    publishProgress(cursor.getPosition() + 1, total);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure ends the loop, but the contacts read so far are still returned and
            // shown.
            Log.e(tag, "lecture des contacts impossible : " + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Adds to values every non-empty value of the column of the rows whose contact id is id.
     */
    public void readValues(ContentResolver resolver, android.net.Uri uri, String column, String idColumn, String id, ArrayList<String> values)
    {
        // The contact id is bound as a selection argument to the "= ?" clause rather than written
        // into the clause.
        Cursor cursor = resolver.query(uri, new String[]{column}, idColumn + " = ?", new String[]{id}, null);
        if (cursor == null)
        {
            return;
        }
        try
        {
            while (cursor.moveToNext())
            {
                String value = cursor.getString(0);
                // The contains check keeps a single copy of a value listed twice for the same
                // contact, and empty or null values are dropped.
                if (value != null && !value.isEmpty() && !values.contains(value))
                {
                    values.add(value);
                }
            }
        }
        finally
        {
            cursor.close();
        }
    }

    @Override
    public void onProgressUpdate(Integer... progress)
    {
        ContactSearch activity = activityRef.get();
        if (activity != null && activity.progressText != null)
        {
            // progress[0] is the number of contacts done and progress[1] the total, as passed to
            // publishProgress.
            activity.progressText.setText(progress[0] + " / " + progress[1]);
        }
    }

    @Override
    public void onPostExecute(ArrayList<ListBundle> contacts)
    {
        ContactSearch activity = activityRef.get();
        if (activity == null)
        {
            Log.d(tag, "onPostExecute activité = null");
            return;
        }
        // The adapter shares the activity's list, so filling it and filtering again shows the rows.
        activity.contacts.addAll(contacts);
        if (activity.adapter != null)
        {
            activity.adapter.filter("", false, false);
            activity.adapter.notifyDataSetChanged();
        }
        activity.progressText.setVisibility(View.GONE);
        // Both the screen's own progress text and the app-wide progress indicator are switched off
        // once the list is filled.
        activity.app.showProgress(false);
    }
}
