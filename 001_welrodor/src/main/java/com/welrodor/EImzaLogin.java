/*
 * Starts the desktop signing application on the Swing event thread. It sets up rotating file
 * logging, reads the configuration, optionally starts the embedded HTTP service, applies proxy
 * settings, starts a background certificate repository download and prepares a tmp directory. Then
 * it shows the main window or stays in service mode, depending on the command-line arguments. The
 * connStatus field is shared between the constructor and the periodic task that restarts the
 * server once connectivity returns.
 */
package com.welrodor;

import com.welrodor.controllers.Utils;
import com.welrodor.controllers.web.NewHttpUtils;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.sign.verify.Constants;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.io.FilenameUtils;

public class EImzaLogin {
  /**
   * Holds whether the embedded server was running after the last start or check; it stays false
   * when the service is disabled.
   */
  private boolean connStatus = false;
  private final static Logger LOG = Logger.getLogger(EImzaLogin.class.getName());

  /**
   * Launch the application.
   */
  public static void main(String[] args) {
    new EImzaLogin(args);
  }

  /**
   * Create the application.
   */
  public EImzaLogin(final String[] args) {
    // All startup runs later on the event dispatch thread, so main returns at once and the window
    // is built on the thread Swing requires.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // System Config start (GUI OR SERVICE)
        logFormater();
        LOG.info("============================================ USAGE INFO ================================================");
        LOG.info("  - Service Usage: java -jar eImzaDesktop.jar startservice");
        LOG.info("  - Service Usage: java -jar eImzaDesktop.jar start");
        LOG.info("  - GUI Usage: java -jar eImzaDesktop.jar");
        LOG.info("============================================ NEW SESSION ================================================");
        LOG.info("Application Starting");
        // The custom formatter fills %s from the record parameters, so this logs the lower-cased
        // OS name.
        LOG.log(Level.INFO, "System OS %s", System.getProperty("os.name").toLowerCase());
        final GenConfig config = Utils.readConfig();
        Constants.setLisans();
        // Service Creator
        final NewHttpUtils httpUtils = new NewHttpUtils(config);
        if (config.isAppServiceEnable()) {
          httpUtils.setWebPort(config.getWebport());
          httpUtils.servStart();
          connStatus = httpUtils.isServerRunning();
        }

        // Either defers to the system proxies or sets an explicit host and port; only the http.*
        // properties are set here.
        if (config.isProxyEnable()) {
          if (config.isProxyUseSystem()) {
            LOG.log(Level.INFO, "System Proxy Use Enabled");
            System.setProperty("java.net.useSystemProxies", "true");
          } else {
            LOG.log(Level.INFO, "Custom Proxy Use Enabled");
            System.setProperty("http.proxyHost", config.getProxyHost());
            System.setProperty("http.proxyPort", String.valueOf(config.getProxyPort()));
          }
        }

        // Runs on its own thread, so startup does not wait for the network.
        downloadCertRepo();

        // The directory is created under the base working path (true) and cleaned under the config
        // path (false).
        createDirIfNotExist(Utils.getWorkingPathConfig(true) + "tmp" + File.separator);
        Utils.cleanTMPDir(Utils.getWorkingPathConfig(false) + "tmp" + File.separator);
        Locale.setDefault(new Locale("tr", "TR"));
        // GUI mode unless any argument is "start" or "startservice": {} gives GUI, {"start"} gives
        // service mode.
        boolean gui = !getArgument(args, "start", "startservice");
        LOG.info("APP Base Working Path  " + Utils.getWorkingPathConfig(true));
        LOG.info("APP Config Working Path  " + Utils.getWorkingPathConfig(false));
        if (gui) {
          try {
            // A failure is only logged, and the default look and feel stays in place.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
          } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
            LOG.log(Level.SEVERE, "WindowsLookAndFeel : %s", e.toString());
          }
          final NewEImzaScreeen screen = new NewEImzaScreeen();
          Locale.setDefault(new Locale("tr", "TR"));
          screen.setSize(960, 640);
          screen.setHttpDrv(httpUtils);
          // setDefaultSize changes UIManager defaults after the screen exists, so the component
          // tree must be restyled; pack then replaces the 960x640 size with the preferred size,
          // and the window is centered.
          if (config.isDisplayScaleUpPrevent()) {
            setDefaultSize(11);
            SwingUtilities.updateComponentTreeUI(screen); // the window's parts exist already
            screen.pack();
            screen.setLocationRelativeTo(null);
          }
          // With background running enabled, the window is built and wired to the HTTP driver but
          // not shown.
          if (!config.isAppRunBack()) {
            screen.setVisible(true);
          }
          LOG.log(Level.INFO, "GUI mode enabled.");

        } else {
          LOG.log(Level.INFO, "Service mode enabled.");
        }
      }
    });
  }

  /**
   * The download is written to conf next to the jar only when it is non-null and longer than
   * 100000 bytes, so an empty or failed response leaves any existing file untouched.
   */
  private static void downloadCertRepo() {

    Runnable backgroundTask = () -> {
      byte[] certRepo = Utils.downloadFile("http://depo.kamusm.gov.tr/depo/sertifikaDeposu.xml", true);
      if (certRepo != null && certRepo.length > 100000) {
        String jarDir = FilenameUtils.getFullPath(Utils.getJarPath());
        Utils.CheckCreateDir(jarDir + File.separator + "conf");
        Utils.writeFile2Byte(certRepo, jarDir + File.separator + "conf" + File.separator + "SertifikaDeposu.xml");
      }
    };

    Thread th = new Thread(backgroundTask);
    th.start();
  }

  /**
   * Runs after 1 s, then every 30 s: while connected it only rechecks the internet; after a drop,
   * once the internet is back, it stops and restarts the server and takes its running state.
   */
  public void testScheduledExecutorService(final GenConfig config, final NewHttpUtils httpUtils) {
    TimerTask task = new TimerTask() {
      public void run() {
        if (config.isAppServiceEnable()) {
          if (connStatus) {
            connStatus = Utils.checkIntenet();
          } else {
            if (Utils.checkIntenet()) {
              httpUtils.servStop();
              httpUtils.servStart();
              connStatus = httpUtils.isServerRunning();
            }
          }
        }
      }
    };

    ScheduledExecutorService service
        = Executors.newSingleThreadScheduledExecutor();
    long delay = 1000;
    long period = 30000;
    service.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
  }

  /**
   * Each look-and-feel key whose name contains "font" gets its current font re-derived at the
   * given point size; keys without a font value are skipped.
   */
  public static void setDefaultSize(int size) {
    Set<Object> keySet = UIManager.getLookAndFeelDefaults().keySet();
    Object[] keys = keySet.toArray(new Object[keySet.size()]);
    for (Object key : keys) {
      if (key != null && key.toString().toLowerCase().contains("font")) {
        Font font = UIManager.getDefaults().getFont(key);
        if (font != null) {
          font = font.deriveFont((float) size);
          UIManager.put(key, font);
        }
      }
    }
  }

  /**
   * Creates only the final directory level, so the parent must already exist.
   */
  private static void createDirIfNotExist(String dirPath) {
    File f = new File(dirPath);
    if (!f.exists()) {
      f.mkdir();
    }
  }

  private static void logFormater() {
    try {
      // Destek Log Klasör Yolu Create.
      File f = new File("log");
      if (!f.exists()) {
        f.mkdir();
      }
      // Jar İçin Log Klasörü Create.
      createDirIfNotExist("log");
      // Kurulum Yolu İçin Root Klasörü Oluşturma Desteği.
      createDirIfNotExist(Utils.getWorkingPathConfig(true) + "log" + File.separator);
      // rotating log file handler, 5 files of 5 MB each
      Handler fh = new FileHandler(Utils.getWorkingPathConfig(false) + "log" + File.separator + "esignboxapp-part%g.log", 1024 * 1024 * 5, 5, true);
      // new format
      Formatter formatter = new SimpleFormatter() {

        // Prints date, time, level name, message and any throwable.
        private static final String format = "[%1$tF %1$tT] [%2$s] %3$s %5$s %n";

        @Override
        public synchronized String format(LogRecord lr) {
          String msg = lr.getMessage();
          // With parameters, the message is treated as a format string: "System OS %s" with
          // "linux" becomes "System OS linux".
          if (lr.getParameters() != null) {
            msg = String.format(lr.getMessage(), lr.getParameters());
          }
          return String.format(format,
              new Date(lr.getMillis()),
              lr.getLevel().getLocalizedName(),
              msg,
              lr.getSourceClassName(),
              lr.getThrown() != null ? lr.getThrown() : ""
          );
        }
      };
      // Limits PDFBox logging to severe messages.
      Logger.getLogger("org.apache.pdfbox").setLevel(Level.SEVERE);
      LOG.addHandler(fh);
      fh.setFormatter(formatter);
      fh.setLevel(Level.ALL);
      LOG.setLevel(Level.ALL);
    } catch (IOException e) {
      // If the file handler cannot be opened, the logger keeps only its default handlers.
      LOG.log(Level.SEVERE, "Error occur in FileHandler.", e);
    }
  }

  /**
   * Returns the last argument, or "" when there are none: {"a","b"} gives "b".
   */
  private static String getArg(String[] args) {
    String out = "";
    try {
      if (args.length > 0) {
        for (String arg : args) {
          out = String.valueOf(arg);
        }
      }
    } catch (Exception ex) {
      LOG.log(Level.SEVERE, ex.toString());
    }
    return out;
  }

  /**
   * True if any argument equals stat; any exception, such as null args, yields false.
   */
  public boolean getArgument(final String[] args, final String stat) {
    try {
      boolean out = false;
      if (args.length > 0) {
        for (String arg : args) {
          if (stat.equals(arg)) {
            out = true;
          }
        }
      }
      return out;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Same as the one-value form, but matches either of two values.
   */
  public boolean getArgument(final String[] args, final String stat, final String stat2) {
    try {
      boolean out = false;
      if (args.length > 0) {
        for (String arg : args) {
          if (stat.equals(arg)) {
            out = true;
          }
          if (stat2.equals(arg)) {
            out = true;
          }
        }
      }
      return out;
    } catch (Exception ex) {
      return false;
    }
  }

}
