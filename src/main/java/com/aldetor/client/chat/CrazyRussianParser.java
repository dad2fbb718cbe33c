package com.aldetor.client.chat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * класс производит странный (безумный) разбор
 * вводимого текста на английском языке
 * в поисках транскрипции. при нахождении
 * двух слов, которые при транскрипции
 * дают русскую букву - отдает ее в компонент
 * автозавершения вместо английского
 */
final class CrazyRussianParser {

	/**
	 * принимает в себя массив английских букв и
	 * возвращает их русские аналоги
	 */
	final private static Vector ENGLISH_UNICODE = new Vector();
	/**
	 * Index i in ENGLISH_UNICODE corresponds to index i in RUSSIAN_UNICODE. Both lists must stay
	 * the same length and in the same order.
	 */
	final private static Vector RUSSIAN_UNICODE = new Vector();

	/**
	 * двухбуквенные сочетания
	 */
	final private static Map DIFTONGS;

	/**
	 * условия разбора текста
	 */
	private static final int MAXIMUM_CHARS = 3;
	/**
	 * Text shorter than MIN_LIMIT or longer than MAX_LIMIT is not parsed at all, and getTranslated
	 * stays empty.
	 */
	private static final int MIN_LIMIT = 2;
	private static final int MAX_LIMIT = 12;

	/**
	 * загружаем значения, которые хранят в себе сочетания английских
	 * букв, которые дают транскрипцию на русских.
	 * Заружаем эти значения в коллекции на все время работы приложения
	 */
	static {

		String[] englishChars = new String[]{
				"a","b","c","d","e","f","g","h","i",
				"j","k","l","m","n","o","p","q","r",
				"s","t","u","v","w","x","y","z"
		};

		String[] russianChars = new String[]{
				"а","б","ц","д","е","ф","г","х","и",
				"й","к","л","м","н","о","п","к","р",
				"с","т","у","в","в","кс","у","з"
		};

		// Must equal the length of both arrays above; a shorter array would throw
		// ArrayIndexOutOfBoundsException.
		final int ABC = 26;

		for (int i=0;i<ABC;i++) {
			ENGLISH_UNICODE.add(englishChars[i]);
			RUSSIAN_UNICODE.add(russianChars[i]);
		}

		// Keys are the multi-letter chunks accepted during translation. A chunk of two or more
		// letters that is not a key here rejects the whole split. "sch" is the only three-letter
		// key.
		DIFTONGS = new HashMap();
		DIFTONGS.put("ch","ч");
		DIFTONGS.put("sh","ш");
		DIFTONGS.put("jo","ё");
		DIFTONGS.put("ju","ю");
		DIFTONGS.put("ja","я");
		DIFTONGS.put("je","е");
		DIFTONGS.put("zh","ж");
		DIFTONGS.put("sch", "щ");
	}

	/**
	 * список уже разобранных вариантов разбиения текста
	 */
	private final Vector result = new Vector();

	/**
	 * список переведенных слов, если
	 * после разбора хоть что-то нашлось (совпало с английскими буквами, хех)
	 */
	private final Vector translated = new Vector();

	/**
	 * конструктор, разбиравщик неуязвимых слов
	 * который производит разбор
	 * @param text - текст, который нужно проанализировать
	 */
	public CrazyRussianParser(String text) {
		// Null, too short or too long input leaves the result lists empty instead of throwing.
		if (text == null || text.length() < MIN_LIMIT || text.length() > MAX_LIMIT) {
			return;
		}

		// Lower-casing matters because both lookup tables hold only lower-case keys.
		checkText("", text.toLowerCase());
		transmitParsedText();
	}

	/**
	 * функция вернет слова, которые удалось распарситьы традиционным образом
	 * @return - вектор все вариантов, которые удалось распарсить
	 */
	public final Vector getTranslated() {
		return translated;
	}

	/**
	 * Распарсиваем слово на куски: два варианта. То, что мы возьмем на обработку
	 * слово и остаток слова, который уже можно не обрабатывать, чтобы еще раз не
	 * повторять разбор через частиковые выражения
	 * @param fullPrefix - полный искомый префикс, разбитый на куски
	 * @param text - непрверенное слово-прединтервал
	 */
	private final void checkText(String fullPrefix, String text) {
		// Recursively enumerates every split of text into chunks of 1 to MAXIMUM_CHARS letters.
		// The count grows roughly as 3^n, which is why input is capped at MAX_LIMIT letters. A
		// split is appended to parsed only when the remaining postfix is shorter than 4 letters.
		final int length = text.length();
		if (length == 0) {
			return;
		} else {
			for (int i = 1; i < MAXIMUM_CHARS + 1; i++) {
                // Stops i from exceeding the remaining length, so substring never goes out of
                // range.
                if (length >= i) {
					String prefix = fullPrefix + " " + text.substring(0, i);
					String postfix = text.substring(i);
					if(postfix.length() < 4) {
						parsed = parsed + prefix + " " + postfix + " ";
					}
					checkText(prefix, postfix);
				}
			}
		}
	}

	/**
	 * строка поиска транскрипции и перехода к предлагаемому переводу.
	 * Обработка идет по спец символам в виде двух разделяемых двумя
	 * пробелами текстов
	 */
	private String parsed = "";

	/**
	 * разбирает накопленную строку parsed на варианты разбиения
	 * и переводит их в русские слова
	 */
	private final void transmitParsedText() {

		// Chunks inside one split are separated by single spaces. Candidate splits are cut off at
		// each double space.
		parsed = parsed.trim();
		int maxLength = -1;

		while(true) {

			// находим границу пары двух слов
			int index = parsed.indexOf("  ");
			// With no double space left, any remaining tail is the last candidate split.
			if (index == -1) {
				if (parsed.length() == 0) {
					break;
				}
				index = parsed.length();
			}

			// выделяем в результирующую строку
			String value = parsed.substring(0,index).trim();

			// проверяем, что такого уже не было и начинаем поиск
			if (result.contains(value) == false) {

				Vector v = new Vector();

				// приступаем к анализу выделенной строки.
				StringTokenizer st = new StringTokenizer(value, " ");
				while (st.hasMoreTokens()) {
					v.add(st.nextToken());
				}

				boolean record = true;
				String word = "";
				Iterator i = v.iterator();

				while (i.hasNext()) {
					String part = (String) i.next();

					// если символ, то он сам себя и переводит без всяких сомнений
					if (part.length() == 1) {
						// A single letter outside a-z, for example "4", "6", "'" or "#", is kept
						// as is; the replacement pass below handles those.
						word += ENGLISH_UNICODE.contains(part) ? (String)RUSSIAN_UNICODE.get(ENGLISH_UNICODE.indexOf(part)) : part;
					}
					else {
						// если дифтонг, да не известный нам, то безумная бредня надоела, найдем что нибудь покруче
						if (DIFTONGS.keySet().contains(part) == false) {
							record = false;
							break;
						} else {
							// если дифтонг, то просто добавляем раскладку без сомнений
							word += DIFTONGS.get(part);
						}
					}
				}

				// нужно вписать запись в список
				if (record == true) {
					result.add(value);
					translated.add(word);
					// maxLength bounds the positions scanned by the replacement pass. It stays -1
					// when nothing was accepted, and then that loop does not run.
					if(word.length() > maxLength) {
						maxLength = word.length();
					}
				}
			}

			// переносим конец строки для того, чтобы при новом миниитерации продолжать анализ
			// с учетом того, что начало строки уже проверено на несоответствие
			// требуемому паттерну.
			parsed = parsed.substring(index).trim();
		}

		// добавляем варианты, в которых условные символы (4, 6, ', #)
		// заменены на соответствующие русские буквы
		for (int i=0; i<maxLength; i++) {

			// Variants added for position i are appended to translated before position i + 1 is
			// scanned. So a word with several marker characters also gets every combination of
			// replacements.
			Vector additional = new Vector();

			for (int j=0;j<translated.size();j++) {

				String word = (String) translated.get(j);

				// анализируем только те, где осталось русскоязычное подобие
				if (word.length() > i) {
                    prepareNewTranslation(additional, i, word, "4", "ч");
					prepareNewTranslation(additional, i, word, "6", "ш");
					prepareNewTranslation(additional, i, word, "'", "ь");
					prepareNewTranslation(additional, i, word, "#", "ж");
				}
			}

			if (additional.size() != 0) {
				translated.addAll(additional);
			}
		}
	}

	/**
	 * метод паракрай: добавляет дополнительные варианты написания слова
	 * @param additional - дополнительные варианты
	 * @param index - позиция
	 * @param word - слово
	 * @param code - код что замена
	 * @param replaceCode - на что заменить
	 */
	private static void prepareNewTranslation(Vector additional, int index,
                                              String word, String code, String replaceCode) {
		// If the character at index equals code, adds a copy of word with that one character
		// replaced by replaceCode. A one-letter word matches both the first and the last branch,
		// so it is added twice.
		String letter = word.substring(index,index+1);
		if (letter.equals(code)) {

            try {
                if (index == 0) {
                    additional.add(replaceCode + word.substring(1));
                }
                if (index != 0 && index != word.length()-1) {
                    additional.add(word.substring(0,index) + replaceCode + word.substring(index+1));
                }
                if (index == word.length()-1) {
                    additional.add(word.substring(0,word.length()-1) + replaceCode);
                }
            } catch (StringIndexOutOfBoundsException sose) {
                // выход за границы строки не критичен,
                // нужно просто продолжить работу
            }

		}
	}
}
