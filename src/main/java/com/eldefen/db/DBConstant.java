/*
 * Holds the table and column names that DbHelper uses in its CREATE TABLE statements and that
 * StoreDB, RestDB and CategoryDB use in their queries. Changing a value here renames the column in
 * the schema and in every query together. REBATE and INITIAL have the same column text in the
 * store and rest tables, but each lives in its own table.
 */
package com.eldefen.db;

public class DBConstant {
	public static final String STORE_TABLE ="store_table";
	/**
	 * The integer primary key column in all three tables; none of the DB classes writes it.
	 */
	public static final String ID ="id";
	public static final String STORE_ID ="store_id";
	public static final String STORE_NAME ="name";
	public static final String STORE_REBATE ="rebate";
	public static final String STORE_IS_UPTO ="is_upto";
	public static final String STORE_INITIAL ="initial";
	public static final String STORE_LOGO ="logo";
	public static final String STORE_CATE ="app_cate";
	/**
	 * All three tables use this column for the time a row was saved.
	 */
	public static final String UPDATE_TIME ="update_time";
	
	public static final String REST_TABLE ="rest_table";
	public static final String REST_ID ="rest_id";
	public static final String REST_NAME_EN ="rest_name_en";
	public static final String REST_NAME_CN ="rest_name_cn";
	public static final String REST_TYPE ="type";
	public static final String REST_REBATE ="rebate";
	public static final String REST_INITIAL ="initial";
	
	public static final String CATEGOREY_TABLE ="category_table";
	public static final String CATEGOREY_ID ="cid";
	public static final String CATEGOREY_NAME_CN="name_cn";
	public static final String CATEGOREY_NAME_EN ="name_en";
	public static final String CATEGOREY_IMAGE ="image";
	
}
