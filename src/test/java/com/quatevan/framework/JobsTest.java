/*
 * Starts the Example server once on a free port and drives it over HTTP, checking the chart image
 * and map, the upload counts and how PieChart merges data tables. The CookieManager installed
 * before startup lets connections share one session cookie.
 */
package com.quatevan.framework;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.junit.BeforeClass;
import org.junit.Test;

public class JobsTest {
    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        CookieHandler.setDefault(new CookieManager());
        server = Example.start(0);
    }

    private static HttpURLConnection open(String path, String type, String body) throws Exception {
        // A body turns the request into a POST, since HttpURLConnection switches from GET once
        // output is enabled; without one, type is unused.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getURI().getPort() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes());
        }
        return c;
    }

    private static String text(HttpURLConnection c) throws Exception {
        // \A matches only at the start of input, so next() returns the whole body, and an empty
        // body throws NoSuchElementException.
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    @Test
    public void drawsChartAndWritesItsMap() throws Exception {
        String name = text(open("/chart?title=Fruit&Apple=3&Pear=1", null, null));
        CookieHandler own = CookieHandler.getDefault();
        // A fresh CookieManager sends this request from a new session, and restoring the old one
        // keeps later requests in the first session.
        CookieHandler.setDefault(new CookieManager());
        text(open("/chart", null, null));
        CookieHandler.setDefault(own);
        BufferedImage png = ImageIO.read(open("/DisplayChart?filename=" + name, null, null).getInputStream());
        // The image area must be 600 * 400 = 240000 pixels.
        assertEquals(600 * 400, png.getWidth() * png.getHeight());
        String map = text(open("/chart", "text/plain", ""));
        assertTrue(map.startsWith("<map id=\"" + name));
        // Splitting on <area gives 3 pieces for 2 areas, one per slice; Apple is 3 of a total of
        // 4, hence 75%.
        assertEquals(3, map.split("<area").length);
        assertTrue(map.contains("title=\"Apple: (3, 75%)\""));
    }

    @Test
    public void recordsUploadProgress() throws Exception {
        String body = "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a\"\r\n\r\nhi\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"n\"\r\n\r\nhi\r\n--b--\r\n";
        String status = text(open("/upload", "multipart/form-data; boundary=b", body));
        // The ASCII body has as many bytes as chars, so both counts equal body.length(), and 2
        // numbers the second of the two parts.
        assertEquals(body.length() + " " + body.length() + " 2", status);
    }

    @Test
    public void tablesAddUpAndARepeatedKeyTakesTheNewerValue() throws Exception {
        PieChart chart = new PieChart();
        HashMap<String, Double> table = new HashMap<>();
        table.put("A", 1.0);
        table.put("B", 2.0);
        chart.setDataTable(table);
        table = new HashMap<>();
        table.put("B", 5.0);
        chart.setDataTable(table);
        // A survives from the first table while B takes 5.0 from the second.
        assertEquals(1.0, chart.mDataset.getValue("A"));
        assertEquals(5.0, chart.mDataset.getValue("B"));
    }
}
