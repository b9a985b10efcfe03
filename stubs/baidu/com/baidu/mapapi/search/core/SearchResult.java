/*
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core), which no
 * package registry serves: the base of search results, with the error code of the search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	/**
	 * The SDK enum also has failure values such as RESULT_NOT_FOUND.
	 */
	public enum ERRORNO {
		NO_ERROR
	}
}
