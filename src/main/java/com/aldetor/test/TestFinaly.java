/*
 * Checks that an exception thrown from a catch block is caught by an enclosing catch, which then
 * returns normally.
 */
package com.aldetor.test;

public class TestFinaly {
    public static void main(String[] args) {
        System.out.println("start");
        String s = null;
        try{
            System.out.println("try");
            s = get();
        } catch(Exception e){
            System.out.println("catch");
            System.out.println("s = " + s);
        }
    }

    public static String get() throws Exception {
        String ret = null;
        try{
            try{
                ret = "aaa";
                throw new Exception();
            } catch(Exception e){
                throw new Exception();
            }
        } catch(Throwable t){
            // Catches the exception thrown by the inner catch, so get returns "aaa" instead of
            // throwing.
            return ret;
        }
    }
}
