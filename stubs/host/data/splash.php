{"splashes":[
{"message":"Weekend workshop: paper flowers","unlimited":"false","image":"http://127.0.0.1:8089/img/splash.png","button":"Show me","type":"inapp","fragment":"instacam://app/article/42/paper-flowers"},
{"message":"Tip of the day","unlimited":"false","image":"http://127.0.0.1:8089/img/splash.png","button":"OK","type":"display"},
{"message":"Paper crane class","unlimited":"false","image":"http://127.0.0.1:8089/img/splash.png","button":"Open","type":"url","url":"http://deeplink.example/article/7/paper-crane"}
],
"showAds":false,"showAssistant":true,"showNewAndHot":false}
