package com.aldetor.server.gamesave;

public class XMLAttributeElement {
	private final String key;
	private final String value;
	
	public XMLAttributeElement(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	public String getKey(){
		return key;
	}
	
	public String getValue(){
		return value;
	}
}
