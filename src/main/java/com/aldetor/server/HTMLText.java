/*
 * Builds an HTML page as one growing string. The constructor writes the head and opens the body,
 * and the add methods append paragraphs. getHTMLText closes the body and html and returns the
 * text, so content must be added before it; each call to it appends the closing tags again.
 */
package com.aldetor.server;

import java.util.StringTokenizer;
import java.util.Vector;

public class HTMLText
{
	private String text = "";
	public HTMLText()
	{
		text +="<HTML>";
			text +="<HEAD>";
				text +="<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">";
				text +="<TITLE></TITLE>";
				text +="<STYLE></STYLE>";
			text +="</HEAD>";
			text +="<BODY>";	
	}
	
	public void addCaption( String caption )
	{
		text +="<P><B>"+caption+"</B></P>";
	}
	
	public void addNewString( String newString )
	{
		text +="<P>"+newString+"</P>";
	}
	
	public void addLink( String link )
	{
		text +="<P>";
			text +="<FONT COLOR=\"#0000ff\">";
				text +="<U>";
					text +="<A HREF=\"http://"+link+"/\">";
						// Splits the host on dots and puts each part in an en-US span, rejoined
						// with dots. StringTokenizer drops empty parts, so "a..b" is shown as
						// "a.b", while the href keeps the link unchanged.
						StringTokenizer st = new StringTokenizer( link, "." );
						Vector v = new Vector();
						while( st.hasMoreTokens() )
							v.add(st.nextToken());
	
						for( int i = 0; i < v.size(); i++ )
						{
							text +="<SPAN LANG=\"en-US\">"+v.get(i).toString()+"</SPAN>";
							if( i != v.size() - 1 )
								text +=".";
						}
	
					text +="</A>";
				text +="</U>";
			text +="</FONT>";
		text +="</P>";
	}
	
    public String getHTMLText()
    {
		text +="</BODY>";
		text +="</HTML>"; 
		
    	return text;
    }
}
