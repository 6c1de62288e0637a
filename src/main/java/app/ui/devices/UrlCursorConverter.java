/*
 * Turns a suggestion cursor row into the text of its url column, the string the adapter uses for
 * that row.
 */
package app.ui.devices;

import android.database.Cursor;

class UrlCursorConverter implements androidx.cursoradapter.widget.SimpleCursorAdapter.CursorToStringConverter
{
    final WebPrintPresenter owner;

    UrlCursorConverter( WebPrintPresenter owner )
    {
        this.owner = owner;
    }

    @Override
    public CharSequence convertToString( Cursor cursor )
    {
        // getColumnIndex returns -1 when the cursor has no url column.
        int index = cursor.getColumnIndex( "url" );

        return cursor.getString( index );
    }
}
