package org.fendatix.griddles;

import java.net.MalformedURLException;

public class URLParts
{
	private String protocol;
	private String host;
	private int port;
	private String path;
	private String strURL;
	URLParts(String strURL) throws java.net.MalformedURLException 
	{
		try 
		{
			this.strURL= strURL ;
			//setting protocol 
			if (strURL.indexOf("//") >  0)
			{
				protocol= strURL.substring(0, strURL.indexOf("//")-1);
				strURL=strURL.substring(strURL.indexOf("//")+2);
				if(protocol.equalsIgnoreCase("file"))
				{
					path = strURL;
				}
				else
				{
					//setting path and host information
					String hostPort = "";
					if(strURL.indexOf("/") >  0)
					{
						hostPort =strURL.substring(0, strURL.indexOf("/"));
						strURL= strURL.substring(strURL.indexOf("/"));
						path=strURL;	
					}
					else
					{
						hostPort = strURL;
					}
					//setting host and port number
					String hostport[] = hostPort.split(":");
					host = hostport[0];
					if(hostport.length==2)
					{
						port = Integer.parseInt(hostport[1]);
					}
				}
			}
			else
			{
				// When "//" is absent or begins the string, toString returns this message instead
				// of the input.
				this.strURL="The URL specified (" +strURL+ ") " +
				"is not well formed URL, please specify " +
				"\"protocol://host:optional port/path\" format";
				throw new java.net.MalformedURLException(this.strURL);
			}
		}
		catch(MalformedURLException mex)
		{
			mex.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 0 when the URL gave no port or was a file URL.
	 */
	public int getPort() 
	{
		return port;
	}
	public  String getPath() 
	{
		return path;
	}
	public  String getProtocol() 
	{
		return protocol;
	}
	public  String getHost() 
	{
		return host;
	}
	public  String toString()
	{
		return strURL;
	}		
	public static void main(String args[]) throws MalformedURLException
	{
		URLParts urlParts = new URLParts(args[0]);
		System.out.println("protocol="+urlParts.getProtocol()
		+ " host=" + urlParts.getHost()
		+" port="+urlParts.getPort()
		+" path="+urlParts.getPath());
	}
}
