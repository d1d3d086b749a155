/*
 * Stores the details of a downloaded book as a row of the ActiveAndroid table download_book,
 * adding book fields to those inherited from DownloadInfo. Each @Column field maps to one column
 * and is reached only through plain getters and setters, with no checks or derived values. Because
 * the class is Serializable, a whole record can also go through Java serialization.
 */
package com.finance.read.util.downloader;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * (下载的书籍的自定义对象)
 *
 */
@Table(name="download_book")
public class BookDownloadInfo extends DownloadInfo implements Serializable {
    @Column
    private String Book_no;
    @Column
    private String Metaid;
    /**
     * The page count is kept as a String, not a number, so callers must parse it before doing
     * arithmetic on it.
     */
    @Column
    private String Page_count;
    @Column
    private String Cover;
    @Column
    private String Isbn;
    @Column
    private boolean isLeastRead;
    /**
     * Is_temp_read is stored as an int, while isLeastRead next to it is a boolean, so both types
     * are persisted as they are.
     */
    @Column
    private int Is_temp_read;
    @Column
    private String Temp_read_page_count;
    /**
     * openTime stays null until setOpenTime is called, like every reference field here.
     */
    @Column
    private Date openTime;
    public Date getOpenTime() {
        return openTime;
    }
    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }
    public boolean isLeastRead() {
        return isLeastRead;
    }
    public void setLeastRead(boolean isLeastRead) {
        this.isLeastRead = isLeastRead;
    }
    public String getTemp_read_page_count() {
        return Temp_read_page_count;
    }
    public void setTemp_read_page_count(String temp_read_page_count) {
        Temp_read_page_count = temp_read_page_count;
    }
    public int getIs_temp_read() {
        return Is_temp_read;
    }
    public void setIs_temp_read(int is_temp_read) {
        Is_temp_read = is_temp_read;
    }
    public String getCover() {
        return Cover;
    }
    public void setCover(String cover) {
        Cover = cover;
    }
    public String getIsbn() {
        return Isbn;
    }
    public void setIsbn(String isbn) {
        Isbn = isbn;
    }
    public String getBook_no() {
        return Book_no;
    }
    public void setBook_no(String book_no) {
        Book_no = book_no;
    }
    public String getMetaid() {
        return Metaid;
    }
    public void setMetaid(String metaid) {
        Metaid = metaid;
    }
    public String getPage_count() {
        return Page_count;
    }
    public void setPage_count(String page_count) {
        Page_count = page_count;
    }
}
