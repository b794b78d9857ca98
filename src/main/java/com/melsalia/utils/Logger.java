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
    private static Logger instance = new Logger();
    private HashMap writers = new HashMap();

    private String currentTime()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void writeLog(String s, String s1, String s2)
    {
        try
        {
            BufferedWriter bufferedwriter = getWriter(s);
            if(bufferedwriter != null)
            {
                bufferedwriter.append(currentTime());
                bufferedwriter.append('\t');
                bufferedwriter.append(s1);
                bufferedwriter.append('\t');
                bufferedwriter.append(s2);
                bufferedwriter.append('\n');
                bufferedwriter.flush();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 每个日志级别对应外部存储上的一个文件，写入器按级别缓存复用
    private BufferedWriter getWriter(String s) throws IOException
    {
        String s1 = Environment.getExternalStorageState();
        BufferedWriter bufferedwriter = null;
        FileWriter filewriter;
        if(s1.equalsIgnoreCase("mounted"))
        {
            boolean flag = writers.containsKey(s);
            if(!flag)
            {
                String s2 = Environment.getExternalStorageDirectory().getAbsolutePath();
                StringBuilder stringbuilder = new StringBuilder(String.valueOf(s2));
                stringbuilder = new StringBuilder(String.valueOf(stringbuilder.append(File.separatorChar).append("afsdk/Log_").append(s).append(".txt").toString()));
                File file = new File(stringbuilder.toString());
                File file1 = file.getParentFile();
                if(!file1.exists())
                    file1.mkdirs();
                if(!file.exists())
                    file.createNewFile();
                filewriter = new FileWriter(file,true);
                bufferedwriter = new BufferedWriter(filewriter);
                writers.put(s, bufferedwriter);
            } else
            {
                bufferedwriter = (BufferedWriter)writers.get(s);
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
            bufferedwriter = getWriter(LEVEL_CRASH);
            if (bufferedwriter != null)
            {
                bufferedwriter.append("---------->");
                bufferedwriter.append(tag);
                bufferedwriter.append(',');
                bufferedwriter.append(currentTime());
                bufferedwriter.append("<----------");
                bufferedwriter.append('\n');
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
        catch (Exception exception1)
        {
            exception1.printStackTrace();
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
            collection.clear();
            writers.clear();

            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void d(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("d", s, s1);
            Log.d(s,s1);
            return;
        }
    }

    public void downLoad(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("c", s, s1);
            Log.w(s,s1);
            return;
        }
    }

    public void e(String s, Error err)
    {
        getInstance().e(s, new Exception(err));
    }

    public void e(String s, Exception err)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            err.printStackTrace();
            BufferedWriter bufferedwriter;
            Iterator iterator;
            try
            {
                bufferedwriter = getWriter(LEVEL_ERROR);
                if(bufferedwriter != null)
                {
                    bufferedwriter.append("---------->");
                    bufferedwriter.append(s);
                    bufferedwriter.append(',');
                    bufferedwriter.append(currentTime());
                    bufferedwriter.append("<----------");
                    bufferedwriter.append('\n');
                    bufferedwriter.append(err.getMessage());
                    bufferedwriter.append('\n');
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

    public void i(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("i", s, s1);
            Log.i(s,s1);
            return;
        }
    }

    public void p(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("p", s, s1);
            Log.d(s,s1);
            return;
        }
    }

    public void v(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("v", s, s1);
            Log.v(s,s1);
            return;
        }
    }

    public void w(String s, String s1)
    {
        if(!AFConfig.DEBUG)
        {
            return;
        } else
        {
            writeLog("w", s, s1);
            Log.w(s,s1);
            return;
        }
    }

    public void w2(String s, String s1)
    { Log.w(s,s1);}
}
