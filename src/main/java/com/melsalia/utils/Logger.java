/*
 * Singleton logger that writes each level to its own append-mode file on external storage and, for
 * most levels, to Android's logcat. Most public methods return at once unless AFConfig.DEBUG is
 * set; c always writes, and w2 only writes to logcat. Writers are opened lazily by getWriter and
 * cached per level in writers until close() closes and drops them, after which the next call
 * reopens the file. File I/O errors are printed and swallowed.
 */
package com.melsalia.utils;

import android.os.Environment;
import android.util.Log;

import com.melsalia.constants.AFConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Logger
{
    private static final String LEVEL_VERBOSE = "v";
    private static final String LEVEL_DEBUG = "d";
    private static final String LEVEL_INFO = "i";
    private static final String LEVEL_WARN = "w";
    private static final String LEVEL_ERROR = "e";
    private static final String LEVEL_CRASH = "c";
    private static final String LEVEL_PERFORMANCE = "p";
    /**
     * Created eagerly when the class loads; getInstance just returns it.
     */
    private static Logger instance = new Logger();
    /**
     * Raw map from a level letter, such as "e", to the open BufferedWriter for that level's file.
     */
    private HashMap writers = new HashMap();

    private String currentTime()
    {
        // A new SimpleDateFormat is built on each call, giving local time in year-month-day
        // hour:minute:second form.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void writeLog(String level, String tag, String msg)
    {
        try
        {
            BufferedWriter bufferedwriter = getWriter(level);
            // A null writer means external storage is not mounted, and the line is then dropped.
            if(bufferedwriter != null)
            {
                // One record per line: time, tag and message separated by tabs.
                bufferedwriter.append(currentTime());
                bufferedwriter.append('\t');
                bufferedwriter.append(tag);
                bufferedwriter.append('\t');
                bufferedwriter.append(msg);
                bufferedwriter.append('\n');
                // Flushing each record keeps the file current even if close() is never called.
                bufferedwriter.flush();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 每个日志级别对应外部存储上的一个文件，写入器按级别缓存复用
    private BufferedWriter getWriter(String level) throws IOException
    {
        String storageState = Environment.getExternalStorageState();
        BufferedWriter bufferedwriter = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state returns null
        // without touching the map.
        if(storageState.equalsIgnoreCase("mounted"))
        {
            if(!writers.containsKey(level))
            {
                String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                // For level "d" this is <external storage>/afsdk/Log_d.txt.
                File file = new File(storageDir + File.separatorChar + "afsdk/Log_" + level + ".txt");
                File parentDir = file.getParentFile();
                if(!parentDir.exists())
                    parentDir.mkdirs();
                if(!file.exists())
                    file.createNewFile();
                // The true flag opens in append mode, so lines from earlier sessions are kept.
                bufferedwriter = new BufferedWriter(new FileWriter(file,true));
                writers.put(level, bufferedwriter);
            } else
            {
                bufferedwriter = (BufferedWriter)writers.get(level);
            }
        }
        return bufferedwriter;
    }

    private Logger()
    {
    }

    public static Logger getInstance()
    {
        return instance;
    }

    public void c(String tag, Exception e)
    {
        BufferedWriter bufferedwriter;
        Iterator iterator;
        try
        {
            // Crash entries go to Log_c.txt and are written regardless of AFConfig.DEBUG.
            bufferedwriter = getWriter(LEVEL_CRASH);
            if (bufferedwriter != null)
            {
                // Each entry is framed by a header with tag and time and a closing END marker,
                // with one stack frame per line in between.
                bufferedwriter.append("---------->");
                bufferedwriter.append(tag);
                bufferedwriter.append(',');
                bufferedwriter.append(currentTime());
                bufferedwriter.append("<----------");
                bufferedwriter.append('\n');
                // Appending a null message writes the text "null".
                bufferedwriter.append(e.getMessage());
                bufferedwriter.append('\n');

                iterator = Arrays.asList(e.getStackTrace()).iterator();
                while (true)
                {
                    if (!iterator.hasNext())
                    {
                        bufferedwriter.append("---------->");
                        bufferedwriter.append("END");
                        bufferedwriter.append("<----------");
                        bufferedwriter.flush();
                        return;
                    }

                    StackTraceElement stacktraceelement = (StackTraceElement) iterator.next();
                    bufferedwriter.append(stacktraceelement.toString());
                    bufferedwriter.append('\n');
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

    }

    public void close()
    {
        try
        {
            Collection collection = writers.values();
            for (Object o : collection)
            {
                ((BufferedWriter) o).close();
            }
            // values() is a view, so clearing it already empties the map; the next getWriter call
            // reopens the files.
            collection.clear();
            writers.clear();

            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void d(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog(LEVEL_DEBUG, tag, msg);
            Log.d(tag,msg);
            return;
        }
    }

    public void downLoad(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            // Download messages share the crash file Log_c.txt, but they are only written in debug
            // builds and go to logcat at warn level.
            writeLog(LEVEL_CRASH, tag, msg);
            Log.w(tag,msg);
            return;
        }
    }

    public void e(String tag, Error err)
    {
        // Wraps the Error as the cause of a new Exception, so the message written is the Error's
        // toString and the trace is the wrapper's, taken here.
        getInstance().e(tag, new Exception(err));
    }

    public void e(String tag, Exception err)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            // The trace also goes to standard error before the file copy is attempted.
            err.printStackTrace();
            BufferedWriter bufferedwriter;
            Iterator iterator;
            try
            {
                bufferedwriter = getWriter(LEVEL_ERROR);
                if(bufferedwriter != null)
                {
                    bufferedwriter.append("---------->");
                    bufferedwriter.append(tag);
                    bufferedwriter.append(',');
                    bufferedwriter.append(currentTime());
                    bufferedwriter.append("<----------");
                    bufferedwriter.append('\n');
                    bufferedwriter.append(err.getMessage());
                    bufferedwriter.append('\n');
                    // The for-update appends a newline after each frame, matching the layout of c.
                    for(iterator = Arrays.asList(err.getStackTrace()).iterator(); iterator.hasNext(); bufferedwriter.append('\n'))
                    {
                        StackTraceElement stacktraceelement = (StackTraceElement)iterator.next();
                        bufferedwriter.append(stacktraceelement.toString());
                    }

                    bufferedwriter.append("---------->");
                    bufferedwriter.append("END");
                    bufferedwriter.append("<----------");
                    bufferedwriter.flush();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return;
        }
    }

    public void i(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog(LEVEL_INFO, tag, msg);
            Log.i(tag,msg);
            return;
        }
    }

    public void p(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog(LEVEL_PERFORMANCE, tag, msg);
            // Performance entries are logged to logcat at debug level and written to Log_p.txt.
            Log.d(tag,msg);
            return;
        }
    }

    public void v(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog(LEVEL_VERBOSE, tag, msg);
            Log.v(tag,msg);
            return;
        }
    }

    public void w(String tag, String msg)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog(LEVEL_WARN, tag, msg);
            Log.w(tag,msg);
            return;
        }
    }

    /**
     * Bypasses both the DEBUG check and the files; this logs only to logcat at warn level.
     */
    public void w2(String tag, String msg)
    { Log.w(tag,msg);}
}
