{"home":{"plans":[
{"name":"Paper crafts","package_name":"learn.paper.crafts","coverImage":"http://127.0.0.1:8089/img/course.png","description":"Fold, cut and glue paper into cards and figures.","quote":"All you need is a sheet of paper.","goals":["Fold a crane","Make a pop-up card"]},
{"name":"Knitting","package_name":"learn.knitting.crafts","coverImage":"http://127.0.0.1:8089/img/course.png","description":"From the first stitch to a scarf.","quote":"One stitch at a time.","goals":["Cast on","Knit a scarf"]}
]}}
