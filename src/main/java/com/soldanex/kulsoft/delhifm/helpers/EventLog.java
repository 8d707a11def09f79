package com.soldanex.kulsoft.delhifm.helpers;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class EventLog {

    public EventLog(){
    }
    /**
     * Method Name : writeEventLog
     * Description : appends a dated entry to the log file on external storage
     * @param data
     *            : text which is to be logged
     **/
    public static void writeEventLog(String data) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "FMRadio_Log.txt");

            if (!file.exists()) {

                file.createNewFile();
            }

            // The writer appends, so earlier entries stay. Each entry is a date line followed by
            // the data, which ends its line, so the next entry's date starts a line of its own.
            // The file is closed even when a write fails.
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            try {
                buf.write(new Date() + "\n");
                buf.write(data + "\n");
            } finally {
                buf.close();
            }

        } catch (Exception e) {

            // Any failure is only logged and never reaches the caller.
            Log.e("Exception", "Write response " + e.toString());
        }
    }
}
