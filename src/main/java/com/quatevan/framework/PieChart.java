/*
 * Serves a pie chart built with JFreeChart. setDataTable copies a label-to-number map into the
 * shared dataset. doGet stores the request, response and session in fields. draw then renders the
 * chart against that stored session and saves the PNG file name and rendering info as session
 * attributes. doPost reads those attributes back and writes the matching HTML image map.
 */
package com.quatevan.framework;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends HttpServlet {
	private static final long serialVersionUID = 2460396410318153297L;
	
	public HashMap<String, Double> getDataTable() {
		return mDataTable;
	}

	/**
	 * Replacing the map also pushes its entries into mDataset at once, so the dataset is ready
	 * before draw.
	 */
	public void setDataTable(HashMap<String, Double> mDataTable) {
		this.mDataTable = mDataTable;
		convertDataTable();
	}
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getfileName() {
		return mfileName;
	}
	
	/**
	 * Kept across calls; entries are added to it, and setValue on a key already present replaces
	 * that key's value.
	 */
	DefaultPieDataset mDataset=new DefaultPieDataset();
	HashMap<String,Double> mDataTable;
	JFreeChart chart;
	String mTitle="";
	
	HttpServletRequest request;
	HttpServletResponse response;
	HttpSession session;
	String mfileName;
    ChartRenderingInfo info;
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	// The fields hold the running request.
	@Override
	protected synchronized void service(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		super.service(request, response);
	}
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{
		this.request=request;
		this.response=response;
		this.session=request.getSession();
		this.request.setCharacterEncoding("UTF-8");
	}

	/**
	 * doGet must run first, since the PNG is saved against that session. This sets mfileName and
	 * info, which doPost reads from the session.
	 */
	public void draw() throws IOException
	{

		chart=ChartFactory.createPieChart("Pie Chart",mDataset);

		PiePlot pieplot=(PiePlot)chart.getPlot();
		 
		pieplot.setNoDataMessage("NO DATA!!");
		
		// An alpha of 0 makes the plot background and outline fully transparent.
		pieplot.setBackgroundPaint(new Color(255,255,255,0));
		pieplot.setOutlinePaint(new Color(255,255,255,0));
		// {0} is the section key, {1} its value and {2} its share, so key A with value 3 out of a
		// total of 12 reads "A: 3, (25.0%)".
		pieplot.setLabelGenerator(   
	                new StandardPieSectionLabelGenerator(   
	                        "{0}: {1}, ({2})", NumberFormat.getNumberInstance(),   
	                        new DecimalFormat("0.0%")));      
		pieplot.setLabelFont(new Font("微軟正黑體", Font.PLAIN, 15));      //設置餅圖示例數據標簽的字體
		// Replaces the title given to createPieChart; mTitle starts as an empty string.
		chart.setTitle(mTitle);
		chart.getLegend().setItemFont(new Font("微軟正黑體", Font.PLAIN, 15));


       //對圖片進行輸出，並保存

      
       info = new ChartRenderingInfo(new StandardEntityCollection());  

       // The PNG is 600 by 400 pixels, and info is filled with each section's shape, which the
       // image map later uses.
       mfileName = ServletUtilities.saveChartAsPNG(chart, 600,400, info, session);  
       // The keys carry the servlet name, so two chart servlets in one session keep separate
       // attributes.
       session.setAttribute(getServletName()+".fileName", mfileName);
       session.setAttribute(getServletName()+".info", info);
        
	}
	protected void doPost(HttpServletRequest request,HttpServletResponse  response) throws ServletException, IOException
	{

		// The false passed below selects plain tooltip attributes rather than OverLIB ones.
		PrintWriter w=response.getWriter();
		// Needs draw to have run first in this session; the map is named with the saved PNG file name.
		ChartUtilities.writeImageMap(w, (String)request.getSession().getAttribute(getServletName()+".fileName"), (ChartRenderingInfo)request.getSession().getAttribute(getServletName()+".info"), false);
		w.flush();

	}
	/**
	 * A null mDataTable throws NullPointerException at keySet.
	 */
	private void convertDataTable()
	{
		
		for (String item:mDataTable.keySet())
		{
			mDataset.setValue(item, mDataTable.get(item));
		}
		
	}
}
