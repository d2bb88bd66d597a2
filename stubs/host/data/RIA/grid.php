{"showSOTAAssistant":"true","urlSOTAAssistant":"http://127.0.0.1:8089/assistant.html","onboardingURL":"http://127.0.0.1:8089/onboarding.html",
"premiumIds":{"monthlyTrial":"crafts.monthly.trial","annualTrial":"crafts.annual.trial","sixMonth":"crafts.sixmonth","monthly":"crafts.monthly","lifetime":"crafts.lifetime","RemoveAds":"crafts.removeads","article":"crafts.articles","fullAppSevenDay":"crafts.fullapp.sevenday"},
"premiumIdsIntroductory":{"sixMonth":"crafts.sixmonth.intro","monthly":"crafts.monthly.intro","lifetime":"crafts.lifetime.intro"},
"onboarding":"true","indtroductory":"false","botName":"Crafty","coursesSupported":["en","de"]}
