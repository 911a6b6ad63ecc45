/*
 * Starts an embedded Jetty server with three servlets. /chart builds a pie chart from query
 * parameters and prints its file name, and /DisplayChart serves a saved chart by that name.
 * /upload parses a multipart request while an UploadListener fills an UploadStatus, then prints
 * the three counts. start returns the running server so callers can read its port, while main
 * serves on 8080.
 */
package com.quatevan.framework;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.jfree.chart.servlet.DisplayChart;

/** Runs the framework in embedded Jetty. */
public class Example {

    public static class Chart extends PieChart {
        @Override
        public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            super.doGet(request, response);
            setTitle(request.getParameter("title"));
            HashMap<String, Double> table = new HashMap<>();
            // Every parameter except title becomes a slice, so ?title=Fruit&Apple=3&Pear=1 yields
            // {Apple=3.0, Pear=1.0}. A non-numeric value makes Double.valueOf throw
            // NumberFormatException.
            for (String name : request.getParameterMap().keySet()) {
                if (!name.equals("title")) {
                    table.put(name, Double.valueOf(request.getParameter(name)));
                }
            }
            setDataTable(table);
            draw();
            // The body is only the file name, which a client then passes as filename to
            // /DisplayChart.
            response.getWriter().print(getfileName());
        }
    }

    public static class Upload extends HttpServlet {
        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            // A fresh status for each request is filled by the listener while parseRequest runs,
            // and the parsed items themselves are dropped.
            UploadStatus status = new UploadStatus();
            ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
            upload.setProgressListener(new UploadListener(status));
            try {
                upload.parseRequest(request);
            } catch (FileUploadException e) {
                throw new ServletException(e);
            }
            response.getWriter().print(status.getBytesRead() + " " + status.getTotBytes() + " " + status.getItem());
        }
    }

    public static Server start(int port) throws Exception {
        Server server = new Server(port);
        // SESSIONS gives the context a session handler, so the servlets here can use HttpSession.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(Chart.class, "/chart");
        context.addServlet(DisplayChart.class, "/DisplayChart");
        context.addServlet(Upload.class, "/upload");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(8080).join();
    }
}
