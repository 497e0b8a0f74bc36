/*
 * Matches a URI against a chain of rule sets. Each set's sub-rules are tried in order through
 * RuleProcessCenter, and the first match fills a MatchResult with the set's name, its handle type
 * and a target.
 */
package com.taobao.tao.shop.rule;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.data.TBUrlRuleSet;
import com.taobao.tao.shop.rule.processor.RuleProcessCenter;

public class TBRuleMatcher {

    public interface MatchHandleType {
    }

    public static final class MatchResult {
        public boolean matched = false;
        public String ruleName;
        public String target;
        public String handleType;
    }

    public static MatchResult matchRule(TBUrlRuleSet set, Uri uri) {
        MatchResult matchResult = new MatchResult();
        if (set != null && set.subRules != null) {
            Result result = new Result();
            for (TBUrlRule rule : set.subRules) {

                result = RuleProcessCenter.process(rule, uri);
                if (result.isMatch) {
                    matchResult.matched = true;
                    // A matching sub-rule without its own target falls back to the set-level
                    // target.
                    if(TextUtils.isEmpty(result.target))
                        matchResult.target = set.target;
                    else
                        matchResult.target = result.target;
                    matchResult.ruleName = set.name;
                    matchResult.handleType = set.handleType;
                    break;
                }
            }
            // When no sub-rule matched and actionAfterMiss is "toNext", matching recurses into the
            // successor, and a null successor ends with an unmatched result. actionAfterMiss must
            // be non-null here.
            if (!result.isMatch && set.actionAfterMiss.equals("toNext")) {
                return matchRule(set.successor, uri);
            } else {
                return matchResult;
            }
        } else {
            return matchResult;
        }


    }
}
