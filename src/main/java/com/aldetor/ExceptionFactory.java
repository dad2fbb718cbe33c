/*
 * Groups ten checked exception types as static nested classes, and each one only passes its
 * message string to Exception, adding no fields or behavior. Because they are checked, each must
 * be caught or declared by the methods that throw it, and callers tell failures apart by type
 * rather than by message.
 */
package com.aldetor;

public class ExceptionFactory {
	   public ExceptionFactory() {
	   }
	   /**
	    * Static nesting lets code create one without an ExceptionFactory instance, as in new
	    * ExceptionFactory.NotTypeException(msg), so the public constructor above is not needed for
	    * that.
	    */
	   public static class NotTypeException extends Exception {
	      public NotTypeException(String s) {
	         super(s);
	      }
	   }
	   public static class NotPlayerException extends Exception {
	      public NotPlayerException(String s) {
	         super(s);
	      }
	   }
	   public static class NotGameException extends Exception {
	      public NotGameException(String s) {
	         super(s);
	      }
	   }
	   public static class NotUserException extends Exception {
	      public NotUserException(String s) {
	         super(s);
	      }
	   }
	   public static class NotPartyException extends Exception {
	      public NotPartyException(String s) {
	         super(s);
	      }
	   }
	   public static class NotServerException extends Exception {
	      public NotServerException(String s) {
	         super(s);
	      }
	   }
	   public static class NotSavingGameToFileException extends Exception {
		public NotSavingGameToFileException(String s) {
			super(s);
		}
	   }
	   
	   public static class NotGetFirstLeadException extends Exception {
		public NotGetFirstLeadException(String s) {
			super(s);
		}
	}

	   
	   public static class NotConventionException extends Exception {
		public NotConventionException(String s) {
			super(s);
		}
	}

	   public static class SkakEndOfGameException extends Exception {
		public SkakEndOfGameException(String s) {
			super(s);
		}
	}
	   
}
