/*
 * Static helpers for merging runs of segmented words into one word. getCombineIndexPair finds
 * which consecutive words spell a target text and maps each run's first index to its last, and
 * combineWords uses such a map to rebuild the list with one entry per run. getAppearCount counts
 * occurrences of a text and feeds the sequence check during matching.
 */
package com.huawei.hiai.nlu.sdk;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.hiai.nlu.model.WordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFun {

    private CommonFun() {
    }

    // Replaces each start..end index range in pairMap with a single copy of newWord.
    public static void combineWords(WordBean newWord, Map<Integer, Integer> pairMap, List<WordBean> words) {
        WordBean word;
        WordBean topWord = new WordBean(newWord.getWord(), newWord.getNature());
        List<WordBean> take = new ArrayList<>(10);
        // Example: words [a,b,c,d] with pairMap {1=2} give [a,new,d], because jumping ii to the
        // run end lets the loop increment step past it. The same topWord instance fills every run.
        for (int ii = 0; ii < words.size(); ii++) {
            if (pairMap.containsKey(ii)) {
                ii = pairMap.get(ii);
                word = topWord;
            } else {
                word = words.get(ii);
            }
            take.add(word);
        }
        // The list is rebuilt in place, so callers holding it see the merged result.
        words.clear();
        words.addAll(take);
    }

    /**
     * Counts overlapping matches because each search starts one past the previous hit, so "aaa"
     * with "aa" gives 2. Either string null or empty gives 0.
     */
    public static int getAppearCount(String source, String dest) {
        int pos = 0;
        int appearCount = 0;
        if (!TextUtils.isEmpty(dest)) {
            if (!TextUtils.isEmpty(source)) {
                while (true) {
                    if (appearCount == 0) {
                        pos = source.indexOf(dest, 0);
                    } else {
                        pos = source.indexOf(dest, pos + 1);
                    }
                    if (pos < 0) {
                        break;
                    }
                    appearCount++;
                }
            }
        }
        return appearCount;
    }

    // Finds start/end indices of consecutive words whose concatenation equals newWord's text.
    @SuppressLint({"UseSparseArrays"})
    public static Map<Integer, Integer> getCombineIndexPair(List<WordBean> words, WordBean newWord, String sourceStr) {
        String endChar = newWord.getWord();
        int sequence = newWord.getSequence();
        Map<Integer, Integer> result = new HashMap<>(16);
        int start = -1;
        String curWord = "";
        StringBuilder builder = new StringBuilder(16);
        List<String> oriWords = new ArrayList<>(10);
        int index = -1;
        int stop = words.size();
        // Example with sequence 0: for words [ab,c,d] and target abc, i=0 puts 0=0, i=1 completes
        // the match as {0=1}, and d then fails the prefix test and is skipped.
        for (int i = 0; i < stop; i++) {
            curWord = words.get(i).getWord();
            if (oriWords.size() <= i) {
                oriWords.add(curWord);
            }
            builder.append(curWord);
            String concatWord = builder.toString();
            if (endChar.startsWith(concatWord)) {
                if (index == -1) {
                    result.put(i, i);
                    index = i;
                }
                if (endChar.equals(concatWord)) {
                    // With a positive sequence the match is kept only when the target occurs
                    // exactly that many times in sourceStr. More occurrences return an empty map,
                    // and fewer restart the scan one word after the run start.
                    if (sequence > 0) {
                        int appearCount = getAppearCount(sourceStr, endChar);
                        if (appearCount == sequence) {
                            result.put(index, i);
                            return result;
                        }
                        result.clear();
                        if (appearCount > sequence) {
                            return result;
                        }
                        start = index;
                        index = -1;
                        builder.delete(0, builder.length());
                        i = start;
                    } else {
                        result.put(index, i);
                        index = -1;
                        builder.delete(0, builder.length());
                    }
                } else if (i == stop - 1) {
                    result.remove(Integer.valueOf(index));
                }
            } else {
                // Setting i to the run start makes the next iteration retry from the word after
                // it.
                if (index != -1) {
                    result.remove(Integer.valueOf(index));
                    start = index;
                    index = -1;
                    i = start;
                }
                builder.delete(0, builder.length());
            }
        }
        return result;
    }
}
